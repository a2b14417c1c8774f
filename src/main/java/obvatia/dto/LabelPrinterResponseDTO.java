/*
 * Extends the generic printer response with a label payload: the file content as a string,
 * labelPrinterPath and fileName. These travel alongside the inherited errorCode and detailMessage,
 * so one object reports both the outcome and the label data.
 */
package obvatia.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * Pins Jackson to this concrete class for both reading and writing, so the subclass fields are
 * handled as declared here.
 */
@JsonDeserialize(as = LabelPrinterResponseDTO.class)
@JsonSerialize(as = LabelPrinterResponseDTO.class)
public class LabelPrinterResponseDTO extends PrinterResponseDTO {
	private String fileContentString;
	private String labelPrinterPath;
	private String fileName;
	
	public String getFileContentString() {
		return fileContentString;
	}
	public void setFileContentString(String fileContentString) {
		this.fileContentString = fileContentString;
	}
	public String getLabelPrinterPath() {
		return labelPrinterPath;
	}
	public void setLabelPrinterPath(String labelPrinterPath) {
		this.labelPrinterPath = labelPrinterPath;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * Lists only the three label fields, under the name LabelPrintResponseDTO; the inherited
	 * errorCode and detailMessage are not shown.
	 */
	@Override
	public String toString() {
		return "LabelPrintResponseDTO [fileContentString=" + fileContentString + ", labelPrinterPath="
				+ labelPrinterPath + ", fileName=" + fileName + "]";
	}
	
	
	
}
