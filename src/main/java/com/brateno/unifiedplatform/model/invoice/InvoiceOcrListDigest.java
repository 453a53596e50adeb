package com.brateno.unifiedplatform.model.invoice;

import java.util.List;

/**
 * OCR list entry. getDescribes returns a list here, unlike InvoiceDigest, which returns one
 * String; getInvoiceState is an int code described by getInvoiceStateDescribe.
 */
public interface InvoiceOcrListDigest {
    /**
     * @return 返回该条发票的ID
     */
    String getId();

    /**
     * @return 是否是个人发票
     */
    boolean getIsPersonalInvoice();

    /**
     * @return 当前发票的描述列表
     */
    List<String> getDescribes();

    /**
     * @return 获取发票的备注
     */
    String getRemark();

    /**
     * @return 重复发票的描述
     */
    String getRepetitionDesc();

    /**
     * @return 获取发票备注头
     */
    String getRemarkTitle();



    /**
     * @return 是否可以编辑
     */
    boolean getCanEdit();

    /**
     * @return 当前发票是否重复
     */
    boolean getIsRepeat();

    /**
     * @return 当前发票状态
     */
    int getInvoiceState();
    /**
     * @return 发票状态描述
     */
    String getInvoiceStateDescribe();
}
