/*
 * Maps a two-motor rumble request onto an input device's single Vibrator. rumble passes both
 * magnitudes to rumbleSingleVibrator, which blends them into one 0–255 amplitude. It then cancels,
 * starts a timed effect, or repeats an on/off pattern, depending on the amplitude and API level.
 */
package com.bz.bzcloudlibrary.dialog;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.InputDevice;

import com.zjrx.common.util.LogUtil;

public class VibrationHelper {
    /**
     * A null device does nothing at any API level.
     */
    public static void rumble(InputDevice inputDevice, short lowFreqMotor, short highFreqMotor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                inputDevice != null) {
            // No rumble on API 31 and above
        } else if (inputDevice != null) {
            rumbleSingleVibrator(inputDevice.getVibrator(), lowFreqMotor, highFreqMotor);
        }
    }

    @SuppressLint("MissingPermission")
    private static void rumbleSingleVibrator(Vibrator vibrator, short lowFreqMotor, short highFreqMotor) {
        // Combine the magnitudes of lowFreqMotor and highFreqMotor into one intensity
        int lowFreqMotorMSB = (lowFreqMotor >> 8) & 0xff;
        int highFreqMotorMSB = (highFreqMotor >> 8) & 0xff;
        // Only the high byte of each motor counts. Low 0xFFFF (the short -1) gives 255, which
        // times 0.80 truncates to 204; both motors at 255 give 288, which is capped to 255.
        int vibratorMSB = (int) (lowFreqMotorMSB * 0.80 + highFreqMotorMSB * 0.33);

        int amplitude = Math.min(255, vibratorMSB);

        Log.d("TAG", "rumbleSingleVibrator lowFreqMotorMSB:" + lowFreqMotorMSB + " highFreqMotorMSB:" + highFreqMotorMSB);

        // Amplitude 0 stops any ongoing vibration, so a caller ends a rumble by sending both
        // motors as 0.
        if (amplitude == 0x00) {
            vibrator.cancel();
        } else {
            // On API 26 and above, one 60000 ms effect keeps running until a later call cancels it
            // or replaces it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Don't sigma-delta the high-res amplitude if we support it
                vibrator.vibrate(VibrationEffect.createOneShot(60000, amplitude),
                        new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build());
                LogUtil.d(" vibrator.vibrate");

            } else {
                // Sigma-delta controls the intensity of vibration by adjusting the ratio of off-to-on.
                // Always uses a 20ms period.
                long period = 20;
                // Example: amplitude 204 gives 16 ms on and 4 ms off. Amplitude 12 gives 0 ms on,
                // so weak requests produce no vibration. Repeat index 0 loops the pattern until it
                // is cancelled.
                long sigmaDeltaOn = (long) (((double) amplitude / 255) * period);
                long sigmaDeltaOff = period - sigmaDeltaOn;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AudioAttributes.Builder builder = new AudioAttributes.Builder();
                    AudioAttributes audioAttributes = builder.setUsage(AudioAttributes.USAGE_GAME).build();
                    vibrator.vibrate(new long[]{0, sigmaDeltaOn, sigmaDeltaOff}, 0, audioAttributes);
                } else {
                    vibrator.vibrate(new long[]{0, sigmaDeltaOn, sigmaDeltaOff}, 0);
                }
            }
        }
    }


}
