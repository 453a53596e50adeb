/*
 * Turns a culture code such as "zh-CN" into a Locale, builds a context whose resources use it, and
 * wraps that context. It also replaces the process-wide default LocaleList, so the new locale
 * reaches beyond the returned context.
 */
package d.g.a.k.locale;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }


    public static ContextWrapper wrapWithLocale(Context context, String cultureCode) {
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        Locale targetLocal;
        // "zh-CN" splits into two parts and gives Locale("zh","CN"). An empty string still yields
        // one empty part. Only a code made solely of dashes, such as "-", yields no parts and
        // keeps the current first locale.
        String[] codes = cultureCode.split("-");
        if (codes.length > 1){
            targetLocal = new Locale(codes[0], codes[1]);
        } else if (codes.length == 1){
            targetLocal = new Locale(codes[0], "");
        } else {
            targetLocal = configuration.getLocales().get(0);
        }
        configuration.setLocale(targetLocal);
        // 在配置文件中，把语言的配置设置成新的
        //在这一步之前，必须已经执行了 setLocale ，使得默认语一定要与 LocaleList 中的第一个是相同的。
        LocaleList localeList = new LocaleList(targetLocal);
        // 重新设置默认的语言列表
        LocaleList.setDefault(localeList);
        // 在配置文件中，把语言列表的配置设置成新的
        configuration.setLocales(localeList);
        context = context.createConfigurationContext(configuration);

        return new LocaleContextWrapper(context);
    }
}
