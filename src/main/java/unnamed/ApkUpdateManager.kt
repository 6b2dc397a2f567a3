/*
 * Manages an app-update APK kept in a private cache folder under the files directory: naming it,
 * queuing its download, locating the finished or partial file, installing it and pruning old
 * copies. One sanitized file name per version underlies both getApkFile and getPartFile, so the
 * download's ".part" file and the final APK sit side by side. enqueueDownload hands the URL,
 * version and expected SHA-256 to a WorkManager job. installApk later checks that hash and the
 * signature before opening the system installer, and reports any failure. deleteStaleApks compares
 * each cached APK's versionCode with the installed one.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.FileProvider
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.welvefen.safesky.feature.appupdate.ApkDownloadWorker
import java.io.File
import java.io.FileNotFoundException
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * 统一的 APK 更新管理器。
 *
 * Java 层对外 API:
 * - buildApkFileName(versionName)
 * - enqueueDownload(context, url, versionName, expectedSha256Hex, targetVersionCode): UUID?
 * - getApkFile(context, versionName): File
 * - getCachedApkPath(context, versionName): String?
 * - getPartFile(context, versionName): File
 * - installApk(context, apkPath, expectedSha256Hex, fileProviderAuthority)
 * - getApkVersionCode(context, apkFile): Long?
 * - deleteStaleApks(context): Int
 */
object ApkUpdateManager {

    /**
     * 映射名: buildApkFileName
     * 参数:   versionName(String): 任意版本字符串
     * 返回:   String | null: ssf-{sanitized}.apk;空白返回 null
     * 用途:   生成统一的 APK 文件名，供 Java 层在 path 模式下使用
     */
    fun buildApkFileName(versionName: String): String? {
        // Blank input (empty or whitespace only) is logged and yields null, so callers must handle
        // a missing name.
        if (versionName.isBlank()) {
            ErrorLogger.log("versionName 不能为空")
            return null
        }
        // Trims the input, then replaces every character other than a letter, digit, dot,
        // underscore or hyphen with an underscore, e.g. " 2.3 beta/1" becomes
        // "ssf-2.3_beta_1.apk".
        val sanitized =
            versionName.trim().replace(Regex("[^0-9A-Za-z._-]"), "_")
        return "ssf-$sanitized.apk"
    }

    /**
     * 映射名: deleteStaleApks
     * 参数:   context(Context): 宿主上下文
     * 返回:   Int: 实际删除的 .apk 文件数量
     * 用途:   清理已安装或更低版本的缓存 APK 与残留 .part
     */
    fun deleteStaleApks(context: Context): Int {
        // getCacheDir also creates the folder, so this check fails only when it could not be
        // created.
        val cacheDir = getCacheDir(context)
        if (!cacheDir.exists()) return 0
        // Read once before the loop; a package manager exception here propagates to the caller.
        val installedVersionCode = getInstalledVersionCode(context)
        var separation = 0
        // listFiles returns null when the folder cannot be listed, and then nothing is deleted.
        cacheDir.listFiles()?.forEach { file ->
            if (file.isFile && file.name.startsWith("ssf-") && file.name.endsWith(".apk")) {
                val apkVersionCode = getApkVersionCode(context, file)
                // An APK whose versionCode cannot be read is kept and not counted, e.g. a corrupt
                // or partly written file.
                if (apkVersionCode == null) {
                    Log2.warn("ApkUpdateManager", "Skip delete: cannot parse versionCode from apk: ${file.absolutePath}")
                    return@forEach
                }
                // Equal codes are deleted too: an APK with versionCode 105 is removed when 105 is
                // installed and kept when 104 is installed.
                if (apkVersionCode <= installedVersionCode) {
                    // Only successful .apk deletions are counted; removed .part files never add to
                    // the result.
                    if (file.delete()) separation += 1
                    val part = File(cacheDir, file.name + ".part")
                    if (part.exists()) part.delete()
                }
            }
        }
        // A second pass removes every remaining ".part" file, whatever version it belongs to.
        cacheDir.listFiles()?.forEach { f ->
            if (f.isFile && f.name.endsWith(".part")) f.delete()
        }
        return separation
    }

    fun enqueueDownload(
        context: Context,
        url: String,
        versionName: String,
        expectedSha256Hex: String,
        targetVersionCode: Long?,
    ): UUID? {
        // All three strings are required; the first blank one is logged and null is returned
        // without queuing any work.
        if (url.isBlank()) {
            ErrorLogger.log("url 不能为空")
            return null
        }
        if (versionName.isBlank()) {
            ErrorLogger.log("versionName 不能为空")
            return null
        }
        if (expectedSha256Hex.isBlank()) {
            ErrorLogger.log("expectedSha256Hex 不能为空")
            return null
        }

        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // These keys are read back by ApkDownloadWorker from its input data, so both sides must
        // use the same names.
        val inputDataBuilder = Data.Builder()
            .putString("key_url", url)
            .putString("key_version_name", versionName)
            .putString("key_expected_sha256", expectedSha256Hex)
        // The target versionCode is optional; when it is null the key is left out entirely.
        if (targetVersionCode != null) {
            inputDataBuilder.putLong("key_target_version_code", targetVersionCode)
        }
        val inputData = inputDataBuilder.build()

        val workRequest = OneTimeWorkRequest.Builder(ApkDownloadWorker::class.java)
            .setConstraints(constraints)
            .setInputData(inputData)
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
            .addTag("apk_download_${versionName}")
            .build()

        // Unique name per version with REPLACE: queuing the same version again cancels its pending
        // or running job, while different versions run independently.
        WorkManager
            .getInstance(context)
            .enqueueUniqueWork("apk_download_${versionName}", ExistingWorkPolicy.REPLACE, workRequest)

        // The caller can use this ID to observe the request through WorkManager.
        return workRequest.id
    }

    /**
     * 映射名: getCacheDir
     * 参数:   context(Context): 宿主上下文
     * 返回:   File: context.getFilesDir()/ssf_apk_cache,确保存在
     * 用途:   统一 APK 缓存目录入口，避免路径散落
     */
    fun getCacheDir(context: Context): File {
        val dir = File(context.filesDir, "ssf_apk_cache")
        // The result of mkdirs is ignored; it also returns false when the folder already exists.
        dir.mkdirs()
        return dir
    }

    /**
     * 映射名: getApkFile
     * 参数:   context(Context), versionName(String)
     * 返回:   File: 缓存目录下的 APK 文件
     * 用途:   仅构建文件句柄，不做存在性判断
     */
    fun getApkFile(context: Context, versionName: String): File {
        // Two version strings that differ only in disallowed characters map to the same file.
        val fileName = buildApkFileName(versionName)
        return File(getCacheDir(context), fileName)
    }

    /**
     * 映射名: getCachedApkPath
     * 参数:   context(Context), versionName(String)
     * 返回:   String | null: 若文件存在且非空返回绝对路径，否则 null
     * 用途:   检测是否已存在可用的缓存 APK
     */
    fun getCachedApkPath(context: Context, versionName: String): String? {
        val f = getApkFile(context, versionName)
        // A zero-length file counts as absent, e.g. one truncated before any bytes were written.
        return if (f.exists() && f.isFile && f.length() > 0) f.absolutePath else null
    }

    /**
     * 映射名: getPartFile
     * 参数:   context(Context), versionName(String)
     * 返回:   File: fileName + ".part" 临时文件
     * 用途:   在下载过程中使用临时文件
     */
    fun getPartFile(context: Context, versionName: String): File {
        val fileName = buildApkFileName(versionName)
        return File(getCacheDir(context), fileName + ".part")
    }

    /**
     * 映射名: installApk
     * 参数:   context(Context),
     *         apkPath(String) APK 的绝对路径,不能为空
     *         expectedSha256Hex(String),
     *         fileProviderAuthority(String)
     * 返回:   void
     * 用途:   使用 FileProvider 与 Intent.ACTION_VIEW 调起系统安装器
     * 异常:   内部捕获所有异常，提示安装失败并上报失败原因
     */
    fun installApk(
        context: Context,
        apkPath: String,
        expectedSha256Hex: String,
        fileProviderAuthority: String = context.packageName + ".fileprovider",
    ) {
        try {
            val file = File(apkPath)
            // require throws IllegalArgumentException with these messages, and the catch block
            // matches their text, so changing the wording changes the reported reason.
            require(file.exists() && file.isFile && file.length() > 0) { "APK 文件不存在或无效：$apkPath" }
            require(expectedSha256Hex.isNotBlank()) { "expectedSha256Hex 不能为空" }
            require(fileProviderAuthority.isNotBlank()) { "fileProviderAuthority 不能为空" }
            // The hash check runs before the signature check, and both must pass before any Intent
            // is built.
            val actualHash = computeSha256(file)
            // computeSha256 returns lowercase hex, so the comparison ignores case and trims the
            // expected value.
            if (!actualHash.equals(expectedSha256Hex.trim(), ignoreCase = true)) {
                throw SecurityException("APK hash 校验失败，expected=$expectedSha256Hex, actual=$actualHash")
            }
            // 在 hash 校验通过后、启动安装 Intent 前执行签名校验。
            // 校验失败时抛出 SecurityException，被下方 catch 捕获并触发上报。
            if (!ApkSignatureVerifier.verifySignature(context, file)) {
                throw SecurityException("APK 签名校验失败：该 APK 非当前应用的合法更新包")
            }
            // Throws IllegalArgumentException when the file's folder is not a configured
            // FileProvider root; the catch maps that text to its own reason.
            val apkUri = FileProvider.getUriForFile(context, fileProviderAuthority, file)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                // The read grant lets the installer open the content URI; NEW_TASK allows starting
                // from a non-Activity context.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Throwable) {
            val message = "APK安装失败"
            context.showToast(message)
            val exceptionMessage = e.message.orEmpty()
            // Message keywords pick the reason. For SecurityException, "hash" and "sha" are tested
            // before signature words, so a message containing both maps to the hash reason.
            val reasonDetailMapped = when (e) {
                is SecurityException -> when {
                    exceptionMessage.contains("hash", ignoreCase = true) ||
                        exceptionMessage.contains("sha", ignoreCase = true) -> "APK Hash 校验失败"
                    exceptionMessage.contains("签名") || exceptionMessage.contains("sign", ignoreCase = true) -> "APK 签名校验失败"
                    else -> "安全校验失败"
                }
                is IllegalArgumentException -> when {
                    exceptionMessage.contains("APK 文件不存在") -> "APK 文件不存在或无效"
                    exceptionMessage.contains("expectedSha256Hex") -> "参数异常：expectedSha256Hex 为空"
                    exceptionMessage.contains("fileProviderAuthority") -> "参数异常：fileProviderAuthority 为空"
                    exceptionMessage.contains("Failed to find configured root", ignoreCase = true) -> "FileProvider 路径未配置"
                    else -> "参数异常"
                }
                is FileNotFoundException -> "APK 文件未找到"
                is ActivityNotFoundException -> "无法启动系统安装器"
                else -> "其它异常：" + (e::class.simpleName ?: "unknown")
            }
            // A blank manufacturer or model is dropped; if both are blank the value is "unknown".
            val deviceModel = listOf(Build.MANUFACTURER, Build.MODEL)
                .filter { it.isNotBlank() }
                .joinToString(" ").ifBlank { "unknown" }
            val osVersion = "${Build.VERSION.RELEASE ?: "unknown"} (API ${Build.VERSION.SDK_INT})"
            // Each lookup is wrapped so gathering report data cannot throw out of the catch block;
            // either value may be null in the report.
            val installedVc = runCatching { getInstalledVersionCode(context) }.getOrNull()
            val downloadedApkVc = runCatching { getApkVersionCode(context, File(apkPath)) }.getOrNull()
            UpdateAnalytics.instance.reportInstallFailed(
                deviceModel,
                osVersion,
                reasonDetailMapped,
                installedVc,
                downloadedApkVc
            )
        }
    }

    /**
     * 映射名: computeSha256
     * 参数:   file(File): 待校验的本地文件
     * 返回:   String: 小写十六进制 SHA-256 字符串
     * 用途:   安装前校验下载产物完整性/来源一致性
     */
    fun computeSha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buffer = ByteArray(256 * 1024)
            while (true) {
                val len = input.read(buffer)
                if (len <= 0) break
                digest.update(buffer, 0, len)
            }
        }
        // Each byte becomes two lowercase hex digits, giving a 64-character string.
        return digest.digest().joinToString("") { b -> "%02x".format(b) }
    }

    /**
     * 映射名: getApkVersionCode
     * 参数:   context(Context), apkFile(File)
     * 返回:   Long | null: 读取 APK 的 versionCode;失败返回 null
     * 用途:   用于清理任务判断是否可删除(<= 已安装版本)
     */
    fun getApkVersionCode(context: Context, apkFile: File): Long? {
        // A missing path or a directory returns null without querying the package manager.
        if (!apkFile.exists() || !apkFile.isFile) return null
        val pm = context.packageManager
        val flags = PackageManager.GET_META_DATA
        // API 33 and later take PackageInfoFlags, and older levels take int flags. A thrown
        // exception is logged and gives null, as does a null result for an unparsable archive.
        val pkg = runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                pm.getPackageArchiveInfo(
                    apkFile.absolutePath,
                    android.content.pm.PackageManager.PackageInfoFlags.of(flags.toLong())
                )
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageArchiveInfo(apkFile.absolutePath, flags)
            }
        }.onFailure {
            Log2.error("ApkUpdateManager", "getApkVersionCode failed for ${apkFile.absolutePath}", it)
        }.getOrNull() ?: return null
        pkg.applicationInfo?.sourceDir = apkFile.absolutePath
        pkg.applicationInfo?.publicSourceDir = apkFile.absolutePath
        return pkg.longVersionCode
    }

    /**
     * 映射名: getInstalledVersionCode
     * 参数:   context(Context)
     * 返回:   Long: 当前已安装版本的 versionCode
     * 用途:   作为清理逻辑与安装判定的基准版本
     */
    fun getInstalledVersionCode(context: Context): Long {
        val pm = context.packageManager
        val pkg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pm.getPackageInfo(
                context.packageName,
                android.content.pm.PackageManager.PackageInfoFlags.of(0L)
            )
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(context.packageName, 0)
        }
        // Not wrapped: a lookup failure propagates, which is why installApk calls this inside
        // runCatching.
        return pkg.longVersionCode
    }
}
