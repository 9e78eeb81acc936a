/*
 * Shows a fingerprint prompt that starts the sensor as soon as its view is built and reports each
 * outcome to one registered onConfirmLister. startListening gets the keystore key and cipher from
 * FingerDialogFragment and binds the cipher to the authentication when both exist; if either is
 * null, authentication runs with no crypto object. Results arrive in the static
 * FingerprintCallBack. It reaches the fragment's message view, cipher and listener through a weak
 * reference and does nothing once the fragment is gone. onStop cancels the sensor, and onResume
 * restarts it only after such a cancel, so the first resume after onViewCreated does not open a
 * second session.
 */
package com.zalmevel.app.businesskit.finger;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.R;

import java.lang.ref.WeakReference;
import java.security.KeyStore;

import javax.crypto.Cipher;

/**
 * 确认指纹弹窗
 */

public class FingerConfirmDialogFragment extends BaseDialog {
    /**
     * 信息
     */
    private TextView mMessageTv;
    /**
     * 取消
     */
    private Button mCancelBtn;
    /**
     * 指纹管理器
     */
    private FingerprintManagerCompat mFingerprintManagerCompat;
    /**
     * 取消对象
     */
    private CancellationSignal mCancellationSignal;
    /**
     * 与指纹认证绑定的加密对象
     */
    private Cipher mCipher;
    /**
     * 指纹回调
     */
    private FingerprintCallBack mCallback;
    /**
     * 确认结果回调
     */
    private FingerConfirmDialogFragment.onConfirmLister mConfirmLister;

    /**
     * Creates the dialog with no arguments. Set the listener through setConfirmLister before
     * results arrive, because a callback that finds no listener only updates the message text.
     */
    public static FingerConfirmDialogFragment newInstance() {
        FingerConfirmDialogFragment fragment = new FingerConfirmDialogFragment();
        return fragment;
    }

    @Override
    protected DialogOptions initDialogOptions() {
        return DialogOptions.normalDialogOptions();
    }

    @Override
    protected int injectLayoutDependency() {
        return R.layout.fragment_finger_dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMessageTv = (TextView) view.findViewById(R.id.tv_message_info);
        mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        // 实例化指纹管理器
        mFingerprintManagerCompat = FingerprintManagerCompat.from(BaseApplication.getInstance());
        // Starts listening as soon as the view exists.
        startListening();
        // Cancel only dismisses; the sensor is released by onStop as the dialog fragment is
        // removed.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears text left from an earlier session before a possible restart.
        mMessageTv.setText("");
        // Only onStop cancels the signal, so the live signal from onViewCreated does not trigger a
        // restart, while a resume after a stop does.
        if (mCancellationSignal != null && mCancellationSignal.isCanceled()) {
            startListening();
        }
    }

    private void startListening() {
        // A fresh signal is needed for each session because a canceled CancellationSignal stays
        // canceled.
        mCancellationSignal = new CancellationSignal();
        mCallback = new FingerprintCallBack(this);
        // The key and cipher come from FingerDialogFragment's helpers, which return null on
        // failure.
        KeyStore keyStore = FingerDialogFragment.initKey();
        // Stored so the success callback can check the cipher it bound; a null here makes that
        // check pass.
        mCipher = keyStore != null ? FingerDialogFragment.initCipher(keyStore) : null;
        FingerprintManagerCompat.CryptoObject cryptoObject =
                mCipher != null ? new FingerprintManagerCompat.CryptoObject(mCipher) : null;
        // Results arrive through the callback, which only holds this fragment weakly.
        mFingerprintManagerCompat.authenticate(cryptoObject, 0, mCancellationSignal, mCallback, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the sensor when the dialog leaves the screen. A new signal is created on resume,
        // so listening restarts after the fragment comes back from being stopped.
        mCancellationSignal.cancel();
        mCallback = null;
    }

    /**
     * Detaches the listener, so later callback events only change the message text and call
     * nothing outside the dialog.
     */
    public void clearInner() {
        mConfirmLister = null;
        mCallback = null;
    }

    /**
     * Static with a weak reference so the pending authentication does not keep the dialog alive;
     * every method checks the reference before touching the fragment.
     */
    public static class FingerprintCallBack extends FingerprintManagerCompat.AuthenticationCallback {
        private static final String TAG = "FingerprintCallBack";

        private WeakReference<FingerConfirmDialogFragment> mFragment;

        public FingerprintCallBack(FingerConfirmDialogFragment fragment) {
            this.mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // 错误回调 例如：失败次数已被锁住，等待一段时间后重试
            Log.d(TAG, "onAuthenticationError: " + errString);
            // An error ends the session, so the system's text is shown and the listener gets
            // onFailed.
            if (mFragment.get() != null) {
                mFragment.get().mMessageTv.setText(errString);
                if (mFragment.get().mConfirmLister != null) {
                    mFragment.get().mConfirmLister.onFailed();
                }
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            // 警告回调 例如：手指移动太快或太慢导致无法识别
            Log.d(TAG, "onAuthenticationHelp: " + helpString);
            if (mFragment.get() != null) {
                mFragment.get().mMessageTv.setText(helpString);
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            // 认证成功回调
            if (mFragment.get() != null) {
                // A match whose cipher cannot be used is reported as a final failure rather than
                // as success, because the system has already ended authentication.
                if (!isCipherAuthorized(result, mFragment.get().mCipher)) {
                    mFragment.get().mMessageTv.setText(BaseApplication.getInstance().getString(R.string.verify_error));
                    if (mFragment.get().mConfirmLister != null) {
                        mFragment.get().mConfirmLister.onFailed();
                    }
                    return;
                }
                mFragment.get().mMessageTv.setText(BaseApplication.getInstance().getString(R.string.verify_success));
                Log.d(TAG, "onAuthenticationSucceeded: 验证成功");
                if (mFragment.get().mConfirmLister != null) {
                    mFragment.get().mConfirmLister.onSuccess();
                }
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // 识别失败，可以继续录入
            Log.d(TAG, "onAuthenticationFailed: 验证失败");
            // An unmatched finger does not stop the sensor, so this is reported as onFCount and
            // the user can try again.
            if (mFragment.get() != null) {
                mFragment.get().mMessageTv.setText(BaseApplication.getInstance().getString(R.string.verify_error));
                if (mFragment.get().mConfirmLister != null) {
                    mFragment.get().mConfirmLister.onFCount();
                }
            }
        }
    }

    /**
     * Returns true when no cipher was bound. Otherwise the cipher returned with the result must
     * exist and must finish doFinal on one byte. A key that requires user authentication throws on
     * use until a match authorizes it, so any exception means the match did not unlock the key.
     * For example, a null expected cipher returns true at once, and a result without a crypto
     * object returns false.
     */
    private static boolean isCipherAuthorized(FingerprintManagerCompat.AuthenticationResult result,
            Cipher expected) {
        if (expected == null) {
            return true;
        }
        if (result == null || result.getCryptoObject() == null) {
            return false;
        }
        Cipher cipher = result.getCryptoObject().getCipher();
        if (cipher == null) {
            return false;
        }
        try {
            cipher.doFinal(new byte[]{0});
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * onSuccess follows a match whose cipher works, onFCount follows each unrecognized finger, and
     * onFailed follows an error or a match whose cipher fails.
     */
    public interface onConfirmLister {
        void onSuccess();

        void onFCount();

        void onFailed();
    }

    public void setConfirmLister(onConfirmLister confirmLister) {
        this.mConfirmLister = confirmLister;
    }
}
