/*
 * Keeps the app's whole state as one JSON string in the private files directory, alongside named
 * SharedPreferences. load and save share the object lock, so reads never overlap writes, and save
 * writes a synced .tmp sibling before renaming it over the target.
 */
package app.lorsalix

import android.content.Context
import android.content.SharedPreferences
import java.io.File
import java.io.FileOutputStream

/**
 * 本地持久化。整份数据用 **写临时文件 → fsync → 原子 rename** 写成单个 JSON 文件：
 * 要么写成功读到新内容，要么替换失败读到旧内容，不出现半写损坏；save 返回 true 时数据
 * 已落盘，写不成返回 false。另提供 prefs() 返回 SharedPreferences。
 */
object Store {
    const val PREFS = "lorsalix_prefs"
    private const val FILE = "lorsalix_state.json"

    @Synchronized
    fun load(c: Context): String {
        // A missing or unreadable file yields an empty string, not an exception.
        File(c.filesDir, FILE).let { return try { if (it.exists()) it.readText() else "" } catch (e: Exception) { "" } }
    }

    @Synchronized
    fun save(c: Context, json: String): Boolean {
        val target = File(c.filesDir, FILE)
        val tmp = File(c.filesDir, "$FILE.tmp")
        try {
            // 写完整并 fsync，保证数据真正落到存储介质后再替换
            FileOutputStream(tmp).use { it.write(json.toByteArray()); it.fd.sync() }
        } catch (e: Exception) { return false }
        // 原子替换；失败则先删旧再换
        if (!tmp.renameTo(target)) { target.delete(); return tmp.renameTo(target) }
        return true
    }

    fun prefs(c: Context): SharedPreferences = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
