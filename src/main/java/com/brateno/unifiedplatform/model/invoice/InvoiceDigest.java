package com.brateno.unifiedplatform.model.invoice;

/**
 * 发票概要接口,用于列表概要展示.
 */
public interface InvoiceDigest {
    /**
     * @return 发票ID
     */
    String getId();

    /**
     * @return 发票审核状态编码
     */
    int getAuthState();

    /**
     * @return 发票审核状态说明
     */
    String getAuthStateDescribe();

    /**
     * @return 获取一级标签内容
     */
    String getPrimaryClassify();

    /**
     * @return 获取二级标签内容
     */
    String getSubClassify();

    /**
     * @return 发票内容描述
     */
    String getDescribes();

    /**
     * @return 该发票的备注
     */
    String getRemark();


    /**
     * @return 发票总金额
     */
    String getMoney();

    /**
     * @return 当前发票数据是否发生改变
     */
    boolean getIsChange();

    /**
     * @return 该发票是否可以编辑
     */
    boolean getCanEdit();

    /**
     * Whether this invoice may be deleted, independent of getCanEdit. getMoney gives the amount as
     * a String, not a number.
     */
    boolean getCanDelete();
}
