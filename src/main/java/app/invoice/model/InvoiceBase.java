/*
 * Serializable base for invoice result models, holding the update response bean from which
 * subclasses read their digest or OCR part.
 */
package app.invoice.model;

import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceUpdateResponseBean;

import java.io.Serializable;

public class InvoiceBase implements Serializable {

	public InvoiceUpdateResponseBean update;
	
    public void setUpdate(InvoiceUpdateResponseBean update) {
		this.update = update;
	}
	
	public InvoiceUpdateResponseBean getUpdate() {
		return update;
	}
	
	public void handleMessage(String result) {
	    
	}
	
}
