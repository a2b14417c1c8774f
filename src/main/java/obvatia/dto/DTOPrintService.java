package obvatia.dto;

import javax.print.PrintService;

/**
 * A local printer as the test page lists it.
 */
public class DTOPrintService {

	private final int id;
	private final PrintService printService;

	public DTOPrintService(int id, PrintService printService) {
		this.id = id;
		this.printService = printService;
	}

	public int getId() {
		return id;
	}

	public PrintService getPrintService() {
		return printService;
	}

	public String getName() {
		return printService.getName();
	}
}
