/*
 * Compares an APK file's package name and signing certificates with those of the installed app. It
 * uses signing info from Android 9 on and the older signatures field before that.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import java.io.File

/**
 * An APK is a valid update when it is this app's package and is signed with the installed app's
 * certificates.
 */
object ApkSignatureVerifier {
    fun verifySignature(context: Context, apkFile: File): Boolean {
        val pm = context.packageManager
        // An unreadable or non-APK file gives null, which counts as not valid.
        val archive = runCatching {
            @Suppress("DEPRECATION")
            pm.getPackageArchiveInfo(apkFile.absolutePath, signingFlags())
        }.getOrNull() ?: return false
        if (archive.packageName != context.packageName) return false
        val installed = runCatching {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(context.packageName, signingFlags())
        }.getOrNull() ?: return false
        val archiveCerts = signatures(archive)
        val installedCerts = signatures(installed)
        // Sets are compared, so signer order is ignored. An APK with no readable signers is never
        // accepted, even if the installed app also shows none.
        return archiveCerts.isNotEmpty() && archiveCerts == installedCerts
    }

    @Suppress("DEPRECATION")
    private fun signingFlags(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES
        else PackageManager.GET_SIGNATURES

    @Suppress("DEPRECATION")
    private fun signatures(info: PackageInfo): Set<String> {
        val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            info.signingInfo?.apkContentsSigners
        } else {
            info.signatures
        }
        // Each certificate is compared by its hex character form.
        return signatures.orEmpty().map { it.toCharsString() }.toSet()
    }
}
