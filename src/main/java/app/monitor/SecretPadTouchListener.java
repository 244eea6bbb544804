/*
 * Counts touch-down events on a view. From the 31st touch on, each touch reveals a calculator pad,
 * shows the current time in milliseconds, derives an answer from that time and wires every digit
 * and clear button to one handler. The handler builds the entered number in the keypad's shared
 * input and calls PasswordKeypad.onUnlocked when it equals the answer. onTouch returns false, so
 * the touch still reaches the view's other handling.
 */
package app.monitor;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtedex.meditationmode.R;

public class SecretPadTouchListener implements View.OnTouchListener {
    public final PasswordKeypad keypad;

    public SecretPadTouchListener(PasswordKeypad keypad) {
        this.keypad = keypad;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // touchCount lives on the keypad and is never reset here, so every touch after the
            // 30th runs the setup again, replacing the handlers and the answer with ones based on
            // the new time.
            keypad.touchCount++;
            if (keypad.touchCount > 30) {
                keypad.container.findViewById(R.id.calc_pad).setVisibility(View.VISIBLE);
                long currentTime = System.currentTimeMillis();
                ((TextView) keypad.container.findViewById(R.id.calc_time)).setText(currentTime + "");
                // Example: a time ending in 500 ms gives 500 * 3.33 / 3.14 ≈ 530.25, truncated to
                // 530. The remainder is 0 to 999, so the answer is always between 0 and 1059.
                int answer = (int) ((currentTime % 1000) * 3.33 / 3.14);
                final EditText display = (EditText) keypad.container.findViewById(R.id.display);
                // Digit buttons append to keypad.input, which persists across setups, while clear
                // swaps in a new empty builder. Any other id changes nothing but still refreshes
                // the display.
                View.OnClickListener handler = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_0:
                                keypad.input.append("0");
                                break;
                            case R.id.btn_1:
                                keypad.input.append("1");
                                break;
                            case R.id.btn_2:
                                keypad.input.append("2");
                                break;
                            case R.id.btn_3:
                                keypad.input.append("3");
                                break;
                            case R.id.btn_4:
                                keypad.input.append("4");
                                break;
                            case R.id.btn_5:
                                keypad.input.append("5");
                                break;
                            case R.id.btn_6:
                                keypad.input.append("6");
                                break;
                            case R.id.btn_7:
                                keypad.input.append("7");
                                break;
                            case R.id.btn_8:
                                keypad.input.append("8");
                                break;
                            case R.id.btn_9:
                                keypad.input.append("9");
                                break;
                            case R.id.btn_clr:
                                keypad.input = new StringBuilder();
                                break;
                        }
                        display.setText(keypad.input.toString());
                        // Empty input is skipped. Leading zeros still match, since "0530" parses
                        // to 530, and input too long for a long throws and is printed.
                        if (!TextUtils.isEmpty(keypad.input.toString())) {
                            try {
                                if (Long.parseLong(keypad.input.toString()) == answer) {
                                    PasswordKeypad.onUnlocked();
                                }
                            } catch (Exception nef) {
                                nef.printStackTrace();
                            }
                        }
                    }
                };
                keypad.container.findViewById(R.id.btn_0).setOnClickListener(handler);
                keypad.container.findViewById(R.id.btn_1).setOnClickListener(handler);
                keypad.container.findViewById(R.id.btn_2).setOnClickListener(handler);
                keypad.container.findViewById(R.id.btn_3).setOnClickListener(handler);
                keypad.container.findViewById(R.id.btn_4).setOnClickListener(handler);
                keypad.container.findViewById(R.id.btn_5).setOnClickListener(handler);
                keypad.container.findViewById(R.id.btn_6).setOnClickListener(handler);
                keypad.container.findViewById(R.id.btn_7).setOnClickListener(handler);
                keypad.container.findViewById(R.id.btn_8).setOnClickListener(handler);
                keypad.container.findViewById(R.id.btn_9).setOnClickListener(handler);
                keypad.container.findViewById(R.id.btn_clr).setOnClickListener(handler);
            }
        }
        return false;
    }
}
