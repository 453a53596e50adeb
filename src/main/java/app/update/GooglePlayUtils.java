/*
 * Checks the store listing for a newer app version and offers to open it. checkUpdate fetches the
 * listing page on the IO scheduler, reads the version text beside "Current Version" and compares
 * it with the caller's version. On the Android main thread it then shows a tip dialog and calls
 * the listener. Any differing version text counts as an update, and a failed or empty fetch counts
 * as no update. The dialog's confirm button opens the store app, or the web listing in a browser
 * when no app handles the market link.
 */
package app.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.brateno.unifiedplatform.BaseActivity;
import com.brateno.unifiedplatform.R;

import app.util.AreaConfig;
import app.util.LogHelper;
import app.util.DisposableUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class GooglePlayUtils {

    /**
     * checkUpdate passes the caller's message here as the dialog text, not the fetched version.
     */
    public static void showUpdateTip(Context context, String appVersion, int level) {
        showTipDialog(context, appVersion, level);
    }

    public static String fetchGooglePlayVersion() {

        String latestVersion = "";
        try{

            // The English page is requested because the lookup below searches for the English text
            // "Current Version".
            String url = AreaConfig.host("https://play.google.com") + "/store/apps/details?id=com.brateno.unifiedplatform&hl=en";

            Connection req = Jsoup.connect(url);
            // The timeout is 30 seconds; an IOException, including a timeout, is logged and yields
            // an empty string, which isVersionChanged treats as no update.
            req.timeout(30000);
            req.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
            req.referrer("http://www.google.com");

            Document doc = req.get();

            if (doc != null) {
                // the last text read from the "Current Version" entries wins
                for (Element ele : doc.getElementsContainingOwnText("Current Version")) {
                    if(ele.siblingElements() != null){
                        for(Element e : ele.siblingElements()){
                            latestVersion = e.text();

                        }
                    }
                }
            }

        } catch(IOException ioe) {
            LogHelper.logException(ioe, "GooglePlayUtils getAppVersionByGooglePlay");
        }
        // Returns an empty string when nothing matches or the fetch fails.
        return latestVersion;
    }

    public static boolean checkNeedUpdate(String currentVersion, String latestVersion) {
        return isVersionChanged(currentVersion, latestVersion);
    }

    public static String getLatestVersion() {
        return fetchGooglePlayVersion();
    }

    public static void gotoGooglePlay(Context context) {
        skipToGooglePlayMarket(context);
    }

    public static void checkUpdate(final Context context, final String currentVersion, final String message, final int level, final UpdateListener listener){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                // onNext is called without onComplete, so the chain ends only through the dispose
                // in the observer.
                e.onNext(getLatestVersion());
            }
        })
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String version) throws Exception {
                        // An exception here, such as a null currentVersion reaching equals, goes
                        // to onError, which reports no new version.
                        return checkNeedUpdate(currentVersion, version);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Boolean result) {
                        // The dialog is shown before the listener hears of it. context must be a
                        // BaseActivity because showTipDialog casts it.
                        if (result) {
                            showUpdateTip(context, message, level);
                            if(listener != null){
                                listener.hasNewVersion();
                            }
                        } else {
                            if(listener != null){
                                listener.noNewVersion();
                            }
                        }
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the fetch or the comparison are reported as noNewVersion,
                        // the same answer the listener gets when the versions match.
                        LogHelper.logException(e, "GooglePlayUtils checkUpdate");
                        if(listener != null){
                            listener.noNewVersion();
                        }
                        DisposableUtils.dispose(disposable);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Any difference counts, not only a higher version: current 2.1 and latest 2.0 still return
     * true. An empty latest version returns false before currentVersion is read.
     */
    public static boolean isVersionChanged(String currentVersion, String latestVersion) {
        if (TextUtils.isEmpty(latestVersion)) {
            return false;
        }
        return !currentVersion.equals(latestVersion);
    }

    public static void showTipDialog(final Context context, String tipInfo, int level) {
        String leftBtn, rightBtn;
        // Only level 1 is forced. Other levels get a cancel label and a cancel listener that does
        // nothing.
        boolean isForce = (level == 1);

        if (isForce) {
            leftBtn = "";
        } else {
            leftBtn = context.getString(R.string.common_cancel);
        }
        rightBtn = context.getString(R.string.common_confirm);

        ((BaseActivity) context).showTipDialog(leftBtn, rightBtn, tipInfo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoGooglePlay(context);
            }
        }, isForce ? null : (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing
            }
        }));
    }

    public static void skipToGooglePlayMarket(Context context) {
        try{

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.brateno.unifiedplatform"));
            // NEW_TASK allows the start from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no installed app handles the market scheme, the same intent is reused with the
            // web listing so a browser can open it; a failure to start either one is caught and
            // logged.
            if (intent.resolveActivity(context.getPackageManager()) != null) { //可以接收
                context.startActivity(intent);
            } else { //没有应用市场，通过浏览器跳转到Google Play

                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.brateno.unifiedplatform"));
                context.startActivity(intent);

            }

        } catch (Exception e) {
            LogHelper.logException(e, "GooglePlayUtils skipToGooglePlayMarket");
        }
    }

    public interface UpdateListener{
        void hasNewVersion();
        void noNewVersion();
    }
}
