/*
 * Invoice OCR result model that carries a result type and its own list of OCR result beans, which
 * are set and read directly rather than through the inherited update bean.
 */
package app.invoice.model;

import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceOcrResultResponseBean;

import java.util.List;

public class InvoiceOcrResult extends InvoiceBase {

    public int resultType;
    
    public InvoiceOcrResult(int receiverType) {
        // a receiver type of 0 falls back to 1
        if(receiverType == 0)
            this.resultType = 1;
        else
            this.resultType = receiverType;
    }
    
    /**
     * Null until setOcrResults is called; the list passed in is stored as is, not copied.
     */
    public List<InvoiceOcrResultResponseBean> ocrResults;
    
	public void setOcrResults(List<InvoiceOcrResultResponseBean> ocrResults) {
		this.ocrResults = ocrResults;
	}
	public List<InvoiceOcrResultResponseBean> getOcrResults() {
		return ocrResults;
	}

	public int getResultType() {
		return resultType;
	}
}
