/*
 * Unwraps invoice API responses. The string is read as an InvoiceBaseResponseBean wrapping T. A
 * failed result is raised as ResponseResultException, and a successful one yields its data. The
 * adapter is built once in the constructor and reused by each convert call.
 */
package com.brateno.unifiedplatform.http.gsonconvert.invoice;

import com.brateno.unifiedplatform.http.bean.response.outmodule.invoice.InvoiceBaseResponseBean;
import com.brateno.unifiedplatform.http.exception.ResponseResultException;
import com.brateno.unifiedplatform.http.gsonconvert.BaseGsonResponseConvert;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

public class InvoiceGsonResponseConverter<T> implements BaseGsonResponseConvert {
    public static final String TAG = "InvoiceGsonResponseConverter";

    public final Gson gson;
    public TypeToken<T> typeToken;
    public TypeAdapter<InvoiceBaseResponseBean<T>> adapter;


    @SuppressWarnings("unchecked")
    public InvoiceGsonResponseConverter(Gson gson, TypeToken<T> type) {
        this.gson = gson;
        this.typeToken = type;
        // Wraps the element type, e.g. a token for List<Foo> yields an adapter for
        // InvoiceBaseResponseBean<List<Foo>>.
        adapter = (TypeAdapter<InvoiceBaseResponseBean<T>>) gson.getAdapter(TypeToken.get(TypeToken.getParameterized(InvoiceBaseResponseBean.class, type.getType()).getType()));
    }

    @Override
    public T convert(String value) {
        try {
            InvoiceBaseResponseBean<T> baseResponseBean = adapter.fromJson(value);
            if (!baseResponseBean.isSuccess()) {
                throw new ResponseResultException(baseResponseBean.getMessage(),baseResponseBean.getError_code());
            }
            return baseResponseBean.getData();
        } catch (ResponseResultException e) {
            // Rethrows the checked exception unchanged even though convert declares none; a throw
            // from this catch is not caught by the catch below.
            throw InvoiceGsonResponseConverter.<RuntimeException>sneakyThrow(e);
        } catch (Exception e) {
            // Any other failure, such as unreadable JSON or a null wrapper making isSuccess throw,
            // falls back to parsing the whole string as T.
            return gson.fromJson(value, typeToken.getType());
        }
    }

    // 不声明受检异常而直接抛出原异常
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        throw (E) throwable;
    }
}
