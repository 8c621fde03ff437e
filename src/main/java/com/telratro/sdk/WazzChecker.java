/*
 * Decides whether the game's APK counts as wrongly signed. It reads the package's signatures from
 * PackageManager, parses each one as an X.509 certificate, and compares the subject with the
 * Android debug certificate's name.
 */
package com.telratro.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Checks how the game's APK is signed.
 */
public class WazzChecker {

    /**
     * Compared with getName's RFC 2253 form, which has no spaces after the commas, so the string
     * must match that form exactly.
     */
    private static final String DEBUG_CERTIFICATE = "CN=Android Debug,O=Android,C=US";

    /**
     * @return true when the APK has no signing certificate, or is signed with the Android debug
     *         certificate, or its certificates cannot be read
     */
    public static boolean isWrongAppSignature(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // The Robolectric package in the tests has no signatures, so init in debug mode still
            // reports a wrong signature.
            if (signatures == null || signatures.length == 0) {
                return true;
            }
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            // One debug certificate among several is enough for the APK to fail.
            for (Signature signature : signatures) {
                X509Certificate certificate = (X509Certificate) factory.generateCertificate(
                        new ByteArrayInputStream(signature.toByteArray()));
                if (DEBUG_CERTIFICATE.equals(certificate.getSubjectX500Principal().getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // A package that cannot be found or a certificate that cannot be parsed counts as
            // wrongly signed, never as valid.
            return true;
        }
    }
}
