package com.brateno.unifiedplatform.model.invoice;

/**
 * 描述:发票明细字段
 */
public interface InvoiceDetailFiled {
    /**
     * 字段名称
     */
    String getFiledName();

    /**
     * 字段值类型
     */
    String getFiledType();

    /**
     * 字段的文本值
     */
    String getFiledTextContent();

    /**
     * 字段的文件值
     */
    String getFiledFileContent();

    /**
     * 字段的Key
     */
    String getFiledKey();

    /**
     * 该项是否是需要显示成Title的
     */
    boolean getIsBlockTitle();

    /**
     * 是否为文件内容
     */
    boolean getIsFileContent();

    /**
     * 是否显示该项目
     */
    boolean getIsShow();

    /**
     * 返回该字段的内容是否有误
     */
    boolean getContentIsError();

    /**
     * 判断该字段的内容是否发生了修改
     */
    boolean getIsChanged();

    /**
     * 获取该字段的Tag
     */
    String getTag();
}
