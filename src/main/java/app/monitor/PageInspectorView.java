/*
 * A floating overlay for inspecting a screen's accessibility node tree. collectLeafNodes walks the
 * tree and records text nodes with path labels, and showNodeInfo displays the chosen node's label
 * and text. A check box switches between the element result and a feature input. The view is a
 * lazily created singleton; destroy and stopMonitoring both detach it and clear the singleton, and
 * stopMonitoring also stops UsageService. Window flags change as the inputs gain and lose focus,
 * and the dragged position is saved to config so that getInitialPosition restores it.
 */
package app.monitor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.guard.FloatingWindowView;
import app.prefs.AppContext;
import app.util.DeviceUtils;

import com.galtedex.meditationmode.R;
import com.galtedex.meditationmode.service.UsageService;

import java.util.HashMap;
import java.util.List;

public class PageInspectorView extends FloatingWindowView {

  public static PageInspectorView instance;
  /**
   * Maps each recorded text node to the path label built by collectLeafNodes; showNodeInfo looks
   * nodes up here.
   */
  public HashMap<AccessibilityNodeInfo, String> nodeLabels = new HashMap<>();
  public TextView titleView;
  public TextView resultView;
  public View contentPanel;
  public View contentView;
  public EditText featureEditText;
  public EditText keywordEditText;
  public EditText valueEditText;
  public View featurePanel;
  public CheckBox featureCheckBox;

  public PageInspectorView(Context context) {
    super(context);
    titleView = (TextView) findViewById(R.id.title_view_2);
    resultView = (TextView) findViewById(R.id.result_view);
    contentPanel = findViewById(R.id.content_panel);
    contentView = findViewById(R.id.content);
    featureEditText = (EditText) findViewById(R.id.feature_edit_text);
    keywordEditText = (EditText) findViewById(R.id.keyword_edit_text);
    valueEditText = (EditText) findViewById(R.id.value_edit_text);
    featurePanel = findViewById(R.id.feature_panel);
    featureCheckBox = (CheckBox) findViewById(R.id.feature_check_box);
    // Checked shows the feature input and hides both the element panel and the result view.
    // Unchecked shows the panel and the result view again and leaves resultView's text as it was.
    featureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        featurePanel.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        featureEditText.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        if (isChecked) {
          resultView.setText("元素识别");
          resultView.setVisibility(View.GONE);
          Toast.makeText(AppContext.context, "推荐使用【特征识别】", Toast.LENGTH_SHORT).show();
        } else {
          resultView.setVisibility(View.VISIBLE);
        }
      }
    });
    // While an input has focus the overlay must accept key events; otherwise it goes back to not focusable
    featureEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          WindowManager.LayoutParams params = layoutParams;
          // The assignment replaces every flag with FLAG_NOT_TOUCH_MODAL alone, which drops
          // FLAG_NOT_FOCUSABLE so the window can receive the keyboard. The check skips the window
          // update when the flags already hold that value.
          if (params.flags != WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) {
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowManager.updateViewLayout(PageInspectorView.this, params);
            DeviceUtils.showKeyboardFor(v);
          }
        } else {
          // The flags go back to FLAG_NOT_FOCUSABLE only when the keyword input has not taken
          // focus, so moving between the two inputs keeps the window ready for the keyboard.
          if (!keywordEditText.isFocused()) {
            WindowManager.LayoutParams params = layoutParams;
            if (params.flags != WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) {
              params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
              windowManager.updateViewLayout(PageInspectorView.this, params);
            }
          }
        }
      }
    });
    keywordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          WindowManager.LayoutParams params = layoutParams;
          if (params.flags != WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) {
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowManager.updateViewLayout(PageInspectorView.this, params);
            DeviceUtils.showKeyboardFor(v);
          }
        } else {
          // Mirrors the feature input: the flags revert only if the feature input is not focused.
          if (!featureEditText.isFocused()) {
            WindowManager.LayoutParams params = layoutParams;
            if (params.flags != WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) {
              params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
              windowManager.updateViewLayout(PageInspectorView.this, params);
            }
          }
        }
      }
    });
    valueEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          WindowManager.LayoutParams params = layoutParams;
          if (params.flags != WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) {
            params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowManager.updateViewLayout(PageInspectorView.this, params);
            DeviceUtils.showKeyboardFor(v);
          }
        } else {
          // Like the keyword input, this field checks only the feature input before reverting the
          // flags.
          if (!featureEditText.isFocused()) {
            WindowManager.LayoutParams params = layoutParams;
            if (params.flags != WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) {
              params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
              windowManager.updateViewLayout(PageInspectorView.this, params);
            }
          }
        }
      }
    });

    resultView.setOnClickListener(new StartMonitorClickListener(this));
  }

  public static PageInspectorView getInstance() {
    if (instance == null) {
      instance = new PageInspectorView(AppContext.context);
    }
    return instance;
  }

  /**
   * With no instance it does nothing. Unlike stopMonitoring, it does not stop UsageService.
   */
  public static void destroy() {
    if (null != instance) {
      instance.removeFromWindow();
      instance.removeAllViews();
      instance = null;
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.view_page_inspector;
  }

  @Override
  public Point getInitialPosition() {
    // Defaults to (0, 100) until onPositionChanged has stored a dragged position under pageMx and
    // pageMy.
    return new Point(DeviceUtils.getConfigInt("pageMx", 0), DeviceUtils.getConfigInt("pageMy", 100));
  }

  @Override
  public void onTapped() {
    try {
      // Each tap leaves exactly one of contentPanel and contentView visible, swapping which one it
      // is.
      if (contentPanel.getVisibility() == View.VISIBLE) {
        contentPanel.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
      } else {
        contentPanel.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void setContentView(View view) {
    view.findViewById(R.id.v_page_inspector).setOnClickListener(new WindowFocusClickListener(this));
    view.findViewById(R.id.v_permission).setOnClickListener(this::stopMonitoring);
    findViewById(R.id.v_page_inspector_2).setOnClickListener(new VideoShareClickListener(this));
  }

  @Override
  public void onPositionChanged(Point point) {
    DeviceUtils.putConfigInt("pageMx", point.x);
    DeviceUtils.putConfigInt("pageMy", point.y);
  }

  /**
   * A depth-first walk that fills stringList and nodeLabels and always returns null. A child with
   * non-empty text is recorded and its children are not searched; a child without text is searched
   * recursively. Each label extends the parent's label with a comma, the class name and the child
   * index; for example, prefix "" and a TextView at index 2 give ",android.widget.TextView#2". A
   * null child, or one whose class name is null or throws, is skipped.
   */
  public List collectLeafNodes(String prefix, AccessibilityNodeInfo accessibilityNodeInfo,
                               List stringList) {
    if (accessibilityNodeInfo == null) {
      return null;
    }
    for (int i = 0; i < accessibilityNodeInfo.getChildCount(); i++) {
      AccessibilityNodeInfo childNode = accessibilityNodeInfo.getChild(i);
      try {
        if (childNode.getClassName() == null) {
          continue;
        }
      } catch (Exception ex) {
        continue;
      }
      String nodeId = prefix + "," + childNode.getClassName() + "#" + i;
      if (!TextUtils.isEmpty(childNode.getText())) {
        nodeLabels.put(childNode, nodeId);
        stringList.add(childNode);
      } else {
        collectLeafNodes(nodeId, childNode, stringList);
      }
    }
    return null;
  }

  /**
   * Bound to v_permission in setContentView. It detaches the overlay itself instead of calling
   * destroy, then stops UsageService.
   */
  public void stopMonitoring(View view) {
    super.removeFromWindow();
    this.removeAllViews();
    PageInspectorView.instance = null;
    AppContext.context.stopService(new Intent(AppContext.context, UsageService.class));
    Toast.makeText(AppContext.context, "关闭页面监督", Toast.LENGTH_SHORT).show();
  }

  /**
   * The node must have non-null text and must have been recorded by an earlier collectLeafNodes
   * call, or getText or the nodeLabels lookup fails. substring(1) drops the label's leading comma:
   * ",android.widget.TextView#2" with text "OK" shows "android.widget.TextView#2:OK". onTapped
   * runs first and toggles the panels.
   */
  public void showNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
    if (accessibilityNodeInfo == null) {
      Toast.makeText(AppContext.context, "未选取特征", Toast.LENGTH_SHORT).show();
      return;
    }
    Toast.makeText(AppContext.context,
      "检测特征-->" + accessibilityNodeInfo.getText().toString(), Toast.LENGTH_SHORT)
      .show();
    onTapped();
    resultView.setText(nodeLabels.get(accessibilityNodeInfo).substring(1) + ":" + accessibilityNodeInfo.getText());
    Animation shake = AnimationUtils.loadAnimation(AppContext.context, R.anim.shake);
    resultView.startAnimation(shake);
  }

  /**
   * Collapses the overlay to its small panel, the state a tap toggles away from.
   */
  public void hide() {
    contentPanel.setVisibility(View.VISIBLE);
    contentView.setVisibility(View.GONE);
  }

  public void setText(String s) {
    titleView.setText(s);
  }
}
