/*
 * Runs a non-cancelable fingerprint dialog for a security check and reports the outcome through a
 * CommonCallback; it also supplies the keystore key and cipher helpers that
 * FingerConfirmDialogFragment calls. initAndShow builds an AES/CBC key in the Android keystore and
 * an encrypting cipher, and shows the dialog only when both succeed. The sensor listens only while
 * the dialog is resumed: onResume starts a session bound to the cipher, and onPause cancels it and
 * sets isSelfCancelled so the resulting error stays hidden. A match whose cipher works passes the
 * security mode to onSuccess and dismisses. The cancel button reports onFail, then dismisses or,
 * in CHECK mode, logs the user out.
 */
package com.zalmevel.app.businesskit.finger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.DataHelper;

import java.lang.reflect.Field;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class FingerDialogFragment extends DialogFragment {
    public static final String TAG = "FingerDialogFragment";

    /**
     * Alias used by both initKey and initCipher, so both dialogs share the same key entry.
     */
    private static final String DEFAULT_KEY_NAME = "default_key_em7";

    private Activity mActivity;
    private Cipher mCipher;
    private TextView errorMsg;

    private CancellationSignal mCancellationSignal;
    /**
     * Set by stopListening so the error the system delivers for a deliberate cancel is not shown;
     * each new session resets it.
     */
    private boolean isSelfCancelled;
    /**
     * Returned unchanged through onSuccess, and decides in cancelFingerprint whether cancelling
     * dismisses or logs out.
     */
    private SecurityUtils.SecurityMode securityMode;
    private CommonCallback<Object, Throwable> resultCallback;

    private FingerprintManagerCompat fingerprintManager;

    /**
     * Must be set before show. onResume binds this cipher to every session, and a null cipher
     * means authentication without a crypto object.
     */
    public void setCipher(Cipher cipher) {
        this.mCipher = cipher;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached because onCreate and the authentication callbacks use it as the context; onAttach
        // always runs before onCreate.
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fingerprintManager = FingerprintManagerCompat.from(mActivity);

        int style = DialogFragment.STYLE_NORMAL;
        int theme = android.R.style.Theme_Material_Light_Dialog;
        // setStyle has to run before the dialog is created, which happens after onCreate.
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fingerprint_dialog, container, false);
        errorMsg = (TextView) v.findViewById(R.id.error_msg);
        TextView content = (TextView) v.findViewById(R.id.content_dialog);
        // Texts are looked up by id through LanguageUtil, with the given Chinese text as the
        // fallback.
        content.setText(LanguageUtil.getTextFromId(getActivity(), "63172", "请验证指纹解锁"));
        TextView cancel = (TextView) v.findViewById(R.id.cancel);
        cancel.setText(LanguageUtil.getTextFromId(getActivity(), "40290", "取消"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the sensor first so the cancel error stays hidden, reports the cancel as a
                // failure, then closes the dialog or logs out according to the mode.
                stopListening();
                if (resultCallback != null) {
                    resultCallback.onFail(new Exception("用户主动取消isSelfCancelled"));
                }
                cancelFingerprint();
            }
        });

        Dialog dialog = getDialog();
        // getDialog is null when the fragment is not shown as a dialog, so the dialog settings are
        // applied only when it exists.
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // 拦截返回键，弹窗只能通过取消按钮关闭
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    // Returning true consumes both the down and up events of the back key, so only
                    // the cancel button can close the dialog; other keys pass through.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.e(TAG, "onResume()");
        // A new session starts on every resume, so after a pause the sensor listens again with the
        // same cipher.
        startListening(mCipher);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.e(TAG, "onPause()");
        // Ties listening to the resumed state; this also clears the shared finger-showing flag.
        stopListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.e(TAG, "onStop()");
    }

    @Override
    public void onDestroy() {
        AppLog.e(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // 通过反射设置 DialogFragment 的内部状态，再以 commitAllowingStateLoss 提交
        try {
            // Sets the same two private flags that DialogFragment's own show sets, so dismiss and
            // state tracking treat this as a normally shown dialog. If a field cannot be found,
            // the error is printed and the fragment is still added.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Allowing state loss lets the dialog be added even after the activity has saved its
        // state, at the cost that this add may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    private void startListening(Cipher cipher) {
        isSelfCancelled = false;
        // Clearing isSelfCancelled lets this session's errors be shown again after an earlier
        // stop.
        mCancellationSignal = new CancellationSignal();
        // Captured per session so the success check compares against the cipher this session
        // started with, even if setCipher changes mCipher later.
        final Cipher boundCipher = cipher;
        FingerprintManagerCompat.CryptoObject cryptoObject =
                boundCipher != null ? new FingerprintManagerCompat.CryptoObject(boundCipher) : null;
        fingerprintManager.authenticate(cryptoObject, 0, mCancellationSignal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // Errors stay hidden after stopListening and for code 5; code 7 also gets
                        // a long toast besides the text.
                        if (!isSelfCancelled && errMsgId != 5) {
                            AppLog.e(TAG, "onAuthenticationError " + errString);
                            errorMsg.setText(errString);
                            if (errMsgId == 7) {
                                AppToast.toastLong(mActivity, errString);
                            }
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        errorMsg.setText(helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(
                            FingerprintManagerCompat.AuthenticationResult result) {
                        if (!isCipherAuthorized(result, boundCipher)) {
                            // Calls this callback's own onAuthenticationFailed to show the retry
                            // message.
                            onAuthenticationFailed();
                            // The system ends authentication after a match, so listening starts
                            // again for the next finger.
                            startListening(mCipher);
                            return;
                        }
                        // The result callback runs before the toast and dismiss; dismiss then
                        // pauses the fragment, whose onPause runs stopListening and clears the
                        // finger-showing flag.
                        if (resultCallback != null) {
                            resultCallback.onSuccess(securityMode);
                        }

                        AppToast.toastLong(mActivity,
                                LanguageUtil.getTextFromId(getActivity(), "61434", "指纹认证成功"));
                        dismiss();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        errorMsg.setText(LanguageUtil.getTextFromId(getActivity(), "61435", "指纹认证失败，请再试一次"));
                    }
                }, null);
    }

    /**
     * Same check as in FingerConfirmDialogFragment. It is true when no cipher was bound; otherwise
     * the returned cipher must finish doFinal on a one-byte input, which throws while the
     * authentication-bound key is not authorized.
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
     * Outside CHECK mode the dialog is just dismissed. In CHECK mode the stored security strategy
     * is cleared, LoginOutUtil logs out with SAFE_CHECK_FAIL, and the dialog is not dismissed
     * here. Exceptions from either path are printed and swallowed.
     */
    private void cancelFingerprint() {
        try {
            if (securityMode != SecurityUtils.SecurityMode.CHECK) {
                dismiss();
            } else {
                SecurityUtils.clearSecurityStrategyType();
                LoginOutUtil.loginOut4OpenLogin(mActivity, LoginOutUtil.LogoutType.SAFE_CHECK_FAIL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A repeat call finds the signal null and only clears the flag again. isSelfCancelled is set
     * only when a live session was canceled, while the finger-showing flag is cleared in every
     * case.
     */
    private void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
            isSelfCancelled = true;
        }
        DataHelper.getHelper().setFingerShowing(false);
    }

    /**
     * Shows the dialog only when both the key store and the cipher are non-null; otherwise nothing
     * is shown and resultCallback is never called. Any exception, including a failed cast for an
     * activity that is not a FragmentActivity, is printed and swallowed.
     */
    public static void initAndShow(Activity activity, SecurityUtils.SecurityMode securityMode,
            CommonCallback<Object, Throwable> resultCallback) {
        try {
            KeyStore keyStore = initKey();
            if (keyStore != null) {
                Cipher cipher = initCipher(keyStore);
                if (cipher != null) {
                    showFingerPrintDialog(activity, cipher, securityMode, resultCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showFingerPrintDialog(Activity activity, Cipher cipher,
            SecurityUtils.SecurityMode securityMode, CommonCallback<Object, Throwable> resultCallback) {
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        // A fragment already under the tag is reused. If it is already added, its cipher, callback
        // and mode stay as they were, and only the shared flag is set.
        FingerDialogFragment fingerDialogFragment = (FingerDialogFragment) fragmentActivity
                .getSupportFragmentManager().findFragmentByTag("fingerprint");
        if (fingerDialogFragment == null) {
            fingerDialogFragment = new FingerDialogFragment();
        }
        if (!fingerDialogFragment.isAdded()) {
            fingerDialogFragment.setCipher(cipher);
            fingerDialogFragment.setResultCallback(resultCallback);
            fingerDialogFragment.setCheckMode(securityMode);
            fingerDialogFragment.show(fragmentActivity.getSupportFragmentManager(), "fingerprint");
        }
        // Set even when the dialog was already showing; stopListening clears it.
        DataHelper.getHelper().setFingerShowing(true);
    }

    /**
     * Loads the Android keystore and generates, under DEFAULT_KEY_NAME, an AES key for CBC with
     * PKCS7 padding that can be used only after user authentication; each call generates again
     * under the same alias. Errors in loading or generation are printed and the store is still
     * returned, so callers learn of them through initCipher. The result is null only when
     * getInstance itself fails.
     */
    public static KeyStore initKey() {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator
                    .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(DEFAULT_KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true).setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7).build();
            keyGenerator.init(keyGenParameterSpec);
            keyGenerator.generateKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyStore;
    }

    /**
     * Builds an AES/CBC/PKCS7 cipher in encrypt mode with the stored key. Any failure, such as a
     * missing key, yields null, which callers treat as having no cipher.
     */
    public static Cipher initCipher(KeyStore keyStore) {
        Cipher cipher = null;
        try {
            SecretKey key = (SecretKey) keyStore.getKey(DEFAULT_KEY_NAME, null);
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES
                    + "/" + KeyProperties.BLOCK_MODE_CBC
                    + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (Exception e) {
            e.printStackTrace();
            cipher = null;
        }
        return cipher;
    }

    public void setCheckMode(SecurityUtils.SecurityMode checkMode) {
        this.securityMode = checkMode;
    }

    public void setResultCallback(CommonCallback<Object, Throwable> callback) {
        this.resultCallback = callback;
    }
}
