/*
 * Extends the AppCompat Toolbar with a custom inflated layout that holds a navigation area, a
 * title and two two-button radio switches, one for schedule and one for queue. All constructors
 * chain into initView, which inflates the layout once and looks up its views. It then sends each
 * radio button's clicks to the left or right callback of the matching listener and adds the layout
 * as a child. Callers register listeners and default selections afterwards. The title and the two
 * switches share the bar: each show method hides the other two.
 */
package com.jallatec.tongxing.widgets.toolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jallatec.tongxing.R;

public class ExtendToolbar extends Toolbar {
  private LayoutInflater mInflater;
  /**
   * Root of the inflated layout; once it is non-null, initView has already run.
   */
  private View mView;
  private TextView mTextTitle;
  private RelativeLayout mToolbarNavigation;
  private ImageView mNavigationImg;

  private RadioButton mScheduleLeftBtn;
  private RadioButton mScheduleRightBtn;
  private RadioGroup mScheduleTypeGroup;

  private RadioButton mQueueLeftBtn;
  private RadioButton mQueueRightBtn;
  private RadioGroup mQueueTypeGroup;

  /**
   * Both listeners may stay null, so each click handler checks before calling them.
   */
  private OnScheduleSwitchClicked onScheduleSwitchClicked;
  private OnQueueSwitchClicked onQueueSwitchClicked;

  public interface OnScheduleSwitchClicked{
    void leftClicked();

    void rightClicked();
  }

  public interface OnQueueSwitchClicked{
    void leftClicked();

    void rightClicked();
  }

  public ExtendToolbar(Context context) {
    this(context, null);
  }

  public ExtendToolbar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ExtendToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * Guarded by mView so repeat calls, such as the one from setTitle, do nothing. The fields have
   * no initializers, so values assigned while the superclass constructor runs are kept.
   */
  private void initView() {
    if (mView == null) {
      mInflater = LayoutInflater.from(getContext());
      mView = mInflater.inflate(R.layout.toolbar, null);
      mToolbarNavigation = mView.findViewById(R.id.rl_toolbar_navigation);
      mNavigationImg = mView.findViewById(R.id.iv_toolbar_navigation);
      mTextTitle = mView.findViewById(R.id.toolbar_title);

      mScheduleTypeGroup = mView.findViewById(R.id.rg_schedule_type);
      mScheduleLeftBtn = mView.findViewById(R.id.rb_schedule_left);
      mScheduleRightBtn = mView.findViewById(R.id.rb_schedule_right);

      mQueueTypeGroup = mView.findViewById(R.id.rg_queue_type);
      mQueueLeftBtn = mView.findViewById(R.id.rb_queue_left);
      mQueueRightBtn = mView.findViewById(R.id.rb_queue_right);

      // Clicks made before a listener is set are dropped, and programmatic setChecked calls do not
      // fire these OnClickListeners.
      mScheduleLeftBtn.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          if (onScheduleSwitchClicked != null){
            onScheduleSwitchClicked.leftClicked();
          }
        }
      });

      mScheduleRightBtn.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          if (onScheduleSwitchClicked != null){
            onScheduleSwitchClicked.rightClicked();
          }
        }
      });

      mQueueLeftBtn.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          if (onQueueSwitchClicked != null){
            onQueueSwitchClicked.leftClicked();
          }
        }
      });

      mQueueRightBtn.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          if (onQueueSwitchClicked != null){
            onQueueSwitchClicked.rightClicked();
          }
        }
      });

      // The layout is inflated with a null parent, so its root layout params are dropped and
      // supplied here instead: full width, content height, centered horizontally.
      LayoutParams params =
          new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
              Gravity.CENTER_HORIZONTAL);
      addView(mView, params);
    }
  }

  /**
   * true checks the right schedule button, false the left one.
   */
  public void setScheduleDefaultSelected(boolean right){
    if (right){
      mScheduleRightBtn.setChecked(true);
    }else{
      mScheduleLeftBtn.setChecked(true);
    }
  }

  /**
   * Opposite sense to the schedule setter: true checks the left queue button, false the right one.
   */
  public void setQueueDefaultSelected(boolean left){
    if (left){
      mQueueLeftBtn.setChecked(true);
    }else{
      mQueueRightBtn.setChecked(true);
    }
  }

  public void setOnToolbarNavigationClick(OnClickListener clickListener) {
    mToolbarNavigation.setOnClickListener(clickListener);
  }

  /**
   * The drawable becomes the image view's background, so it is stretched to the view's bounds
   * rather than set as its image content.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public void setToolbarNavigationIcon(Drawable drawable) {
    if (mNavigationImg != null) {
      mNavigationImg.setBackground(drawable);
    }
  }

  public void setToolbarNavigationIcon(int resId) {
    setToolbarNavigationIcon(getResources().getDrawable(resId));
  }

  public void setOnScheduleSwitchClicked(OnScheduleSwitchClicked onScheduleSwitchClicked){
    this.onScheduleSwitchClicked = onScheduleSwitchClicked;
  }

  public void setOnQueueSwitchClicked(OnQueueSwitchClicked onQueueSwitchClicked){
    this.onQueueSwitchClicked = onQueueSwitchClicked;
  }

  /**
   * Sends resource titles to the custom title view instead of the Toolbar's built-in title.
   */
  @Override public void setTitle(int resId) {
    setTitle(getContext().getText(resId));
  }

  /**
   * Calls initView first because the superclass may set a title before this class's constructor
   * body has run.
   */
  @Override public void setTitle(CharSequence title) {
    initView();
    if (mTextTitle != null) {
      mTextTitle.setText(title);
      showTitleView();
    }
  }

  /**
   * Showing a switch group hides the title and the other group, so the two groups never show
   * together through these methods.
   */
  public void showScheduleChangeBtn(){
    if (mScheduleTypeGroup != null){
      hideTitleView();
      hideQueueChangeBtn();
      mScheduleTypeGroup.setVisibility(VISIBLE);
    }
  }

  public void showQueueChangeBtn(){
    if (mQueueTypeGroup != null){
      hideTitleView();
      hideScheduleChangeBtn();
      mQueueTypeGroup.setVisibility(VISIBLE);
    }
  }

  public void hideScheduleChangeBtn(){
    if (mScheduleTypeGroup != null){
      mScheduleTypeGroup.setVisibility(GONE);
    }
  }

  public void hideQueueChangeBtn(){
    if (mQueueTypeGroup != null){
      mQueueTypeGroup.setVisibility(GONE);
    }
  }

  /**
   * Hides both switch groups before the title is shown.
   */
  public void showTitleView(){
    if (mTextTitle != null){
      hideScheduleChangeBtn();
      hideQueueChangeBtn();
    }
    mTextTitle.setVisibility(VISIBLE);
  }

  public void hideTitleView(){
    if (mTextTitle != null){
      mTextTitle.setVisibility(GONE);
    }
  }
}
