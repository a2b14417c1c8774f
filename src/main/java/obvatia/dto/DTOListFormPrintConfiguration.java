/*
 * Wraps a list of form-print configurations with a plant code as the JAXB root element
 * listformprintconfiguration. It is also a Spring component, so by default the container holds a
 * single shared instance.
 */
package obvatia.dto;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@XmlRootElement(name="listformprintconfiguration")
@Component
public class DTOListFormPrintConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, not null. The getter hands out this same list, so changes made through it
	 * change this object.
	 */
	private List<DTOFormPrintConfiguration> listFormPrintConfiguration = new ArrayList<>();
	
	private String plant;

	public List<DTOFormPrintConfiguration> getListFormPrintConfiguration() {
		return listFormPrintConfiguration;
	}

	public void setListFormPrintConfiguration(List<DTOFormPrintConfiguration> listFormPrintConfiguration) {
		this.listFormPrintConfiguration = listFormPrintConfiguration;
	}

	public String getPlant() {
		return plant;
	}

	public void setPlant(String plant) {
		this.plant = plant;
	}
}
