package obvatia.dto;

import java.io.Serializable;

/**
 * Confirms a label print job: the print queue ID and whether it was printed.
 */
public class DTOActive implements Serializable {

	private long id;
	private boolean active;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
