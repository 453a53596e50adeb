/*
 * Shrinks an activity's content view when the soft keyboard covers part of the window and restores
 * it when the keyboard hides. attach reads the status bar height once into a static field, then
 * builds a helper that hooks the first child of android.R.id.content. On every global layout pass,
 * the helper compares the window's visible height with the last one seen and resizes that child
 * through its FrameLayout params.
 */
package app.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class WindowResizeHelper {

  public View contentView;
  /**
   * Holds the last visible height acted on; a layout pass that sees the same value does nothing,
   * so the requestLayout issued after a resize does not trigger another resize.
   */
  public int visibleHeight;

  public FrameLayout.LayoutParams contentParams;

  public static int statusBarHeight;

  public WindowResizeHelper(Activity activity) {
    FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
    contentView = content.getChildAt(0);
    contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        onGlobalLayoutChanged();
      }
    });

    contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
  }

  public static WindowResizeHelper attach(Activity activity) {
    // Zero means the height has not been read yet; once read, it is kept for every later helper in
    // the process.
    if (statusBarHeight == 0) {
      statusBarHeight = getStatusBarHeight(activity);
    }
    return new WindowResizeHelper(activity);
  }

  public static int getStatusBarHeight(Activity activity) {
    Resources res = activity.getResources();
    int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
    return res.getDimensionPixelSize(resourceId);
  }

  /**
   * 重置最大高度
   */
  public void resetContentHeight() {
    // Forces the full root height and records it as the visible height, so the next layout pass
    // with a smaller visible height resizes again.
    int viewHeight = contentView.getRootView().getHeight();
    contentParams.height = viewHeight;
    contentView.requestLayout();
    visibleHeight = viewHeight;
  }

  // 开始计算高度
  public final int getVisibleHeight() {
    Rect rect = new Rect();
    contentView.getWindowVisibleDisplayFrame(rect);
    return rect.bottom - rect.top;
  }

  public void onGlobalLayoutChanged() {
    // 获得可见区域高度
    int currentVisibleHeight = getVisibleHeight();

    if (currentVisibleHeight != visibleHeight) {
      // 屏幕高度
      int viewHeight = contentView.getRootView().getHeight();

      // For example, with a 2000 px root and a visible frame from 60 to 1200, the visible height
      // is 1140 and the difference 860 exceeds 100. The keyboard counts as shown, and the height
      // becomes 2000 - 860 + 60 = 1200. A difference of 100 px or less restores the full root
      // height.
      int heightDifference = viewHeight - currentVisibleHeight;
      // 根据布局高度与屏幕差来计算虚拟键盘是否显示
      if (heightDifference > 100) {
        // 键盘显示时，缩小内容高度
        int newHeight = viewHeight - heightDifference;
        newHeight += statusBarHeight;
        contentParams.height = newHeight; //键盘显示状态
      } else {
        // 隐藏状态
        contentParams.height = viewHeight; //键盘隐藏状态
      }
      contentView.requestLayout();
      visibleHeight = currentVisibleHeight;
    }
  }

}
