/*
 * Represents one consumption-kind choice for a filter. The integer Id is handed back as the
 * selection data, and ItemContent is the text shown for the choice.
 */
package com.brateno.unifiedplatform.http.bean.response.outmodule.invoice;

import com.brateno.unifiedplatform.model.invoice.InvoiceFilterItem;

/**
 * description:消费种类的单条数据
 */
public class InvoiceConsumptionKindResponseBean implements InvoiceFilterItem<Integer> {

    public int Id;
    public String ItemContent;

    public int getId() {
        return Id;
    }

    public String getItemContent() {
        return ItemContent;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setItemContent(String itemContent) {
        ItemContent = itemContent;
    }

    /**
     * @return 选择之后回调中带回来的数据
     */
    @Override
    public Integer getData() {
        // Id is boxed to Integer on each call, so this never returns null; an unset Id gives 0.
        return Id;
    }

    /**
     * @return 选择项中显示的文字
     */
    @Override
    public String getShowText() {
        return ItemContent;
    }
}
