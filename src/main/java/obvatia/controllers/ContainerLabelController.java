/*
 * Accepts a container label request as JSON on POST /ContainerLabelPrintJob and passes it to the
 * inherited printReport, along with the container label report name and the request's dialog code
 * and ws code. The overridden hooks supply what is specific to this report: the REST endpoint from
 * ReportConfig.CONTAINER_LABEL, a check that the container ID is positive, and a print queue name
 * built from the report name and that ID.
 */
package obvatia.controllers;

import obvatia.constants.ReportConfig;
import obvatia.dto.LPSContainerLabelDTO;
import obvatia.dto.PrinterResponseDTO;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ContainerLabelController extends RestServicesController {
	@PostMapping(value="/ContainerLabelPrintJob",consumes="application/json",produces="application/json")
	public	@ResponseBody PrinterResponseDTO doPrintContainerLabel(@RequestBody LPSContainerLabelDTO lpsContainerLabelObj) {
		return printReport(lpsContainerLabelObj
				           , ReportConfig.CONTAINER_LABEL.getReportName()
				           , lpsContainerLabelObj.getDialogCode()
				           , lpsContainerLabelObj.getWsCode());  
	}

	@Override
	protected PrinterResponseDTO validateReportSpecifics(Object obj) {
		// The cast assumes the object is the request body that doPrintContainerLabel passed on;
		// any other type throws ClassCastException.
		LPSContainerLabelDTO lpsContainerLabelDTO = (LPSContainerLabelDTO)obj;
        long containerID = lpsContainerLabelDTO.getContainerID();
		// Zero and negative IDs fail, so 0 or -5 gives INVALID_CONTAINER_ID with that value in the
		// message.
		if (containerID <=0) {
			return new PrinterResponseDTO(PrinterResponseDTO.ErrorCode.INVALID_CONTAINER_ID
					                      , "Container ID should be greater than 0. Actual value: " + containerID);
		}
  		return null;
	}

	@Override
	protected String getRestURL() {
		return ReportConfig.CONTAINER_LABEL.getRestEndpoint();
	}

	@Override
	protected String getNameToDisplayInPrinterQueue(Object obj) {
		// For container ID 42 the queue name is the report name followed by _42.
		return ReportConfig.CONTAINER_LABEL.getReportName() + "_" + ((LPSContainerLabelDTO)obj).getContainerID();
	}

}
