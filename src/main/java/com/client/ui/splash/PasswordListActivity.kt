package com.client.ui.splash

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.list.PasswordListAdapter
import app.network.update.SettingsStore
import app.permission.helper.click
import app.permission.helper.loadInter
import app.permission.helper.loadNative
import app.ui.dialog.DeleteConfirmDialog
import com.wifidata.model.PasswordEntry
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity

class PasswordListActivity : BaseActivity() {

    /**
     * Assigned in setupComponents before the first reloadPasswords call; reloadPasswords,
     * deletePassword and onActivityResult all use it and depend on that order.
     */
    private lateinit var adapter: PasswordListAdapter

    override fun getLayoutId(): Int = R.layout.activity_password_list

    override fun bindViews() {}

    override fun setupComponents(savedInstanceState: Bundle?) {
        // Set to true on every setup, and onResume runs after this, so it reads true once, clears
        // it and calls loadNative; each new creation of this screen repeats that once.
        SettingsStore.put("isFirst2", true)
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.feagq))
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.louax).layoutManager = layoutManager

        adapter = PasswordListAdapter(this)
        findViewById<RecyclerView>(R.id.louax).adapter = adapter
        // Shown by the adapter whenever reloadPasswords hands it an empty list.
        adapter.setEmptyView(R.layout.layout_empty_view)

        // The entry comes from the adapter's current data at the clicked position, and each branch
        // defers its action into a loadInter block.
        adapter.setOnItemChildClickListener { adapterObj, view, position ->
            val item = adapterObj.data[position] as PasswordEntry
            when (view.id) {
                R.id.wdtydg1 -> {
                    loadInter {
                        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        // Copies the entry's password; the branch for qwydi2 does the same with
                        // its name.
                        val clip = ClipData.newPlainText("Label", item.password)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(this@PasswordListActivity, "复制成功", Toast.LENGTH_SHORT).show()
                    }
                }
                R.id.pazwfv -> {
                    loadInter {
                        val intent = Intent(this@PasswordListActivity, PasswordEditActivity::class.java).apply {
                            putExtra("password_id", item.id)
                        }
                        // Request code 999 is the one onActivityResult checks before reloading the
                        // list from storage.
                        startActivityForResult(intent, 999)
                    }
                }
                R.id.qwydi2 -> {
                    loadInter {
                        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("Label", item.name)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(this@PasswordListActivity, "复制成功", Toast.LENGTH_SHORT).show()
                    }
                }
                R.id.tuyeuok -> {
                    loadInter {
                        // The non-null assertion throws if the entry has no name.
                        val dialog = DeleteConfirmDialog(this@PasswordListActivity, item.name!!)
                        dialog.callback = object : DeleteConfirmDialog.DeleteCallback {
                            override fun onDelete() {
                                // Deletion goes through storage by id, not through the adapter's
                                // list.
                                deletePassword(item)
                            }
                        }
                        dialog.show()
                    }
                }
            }
        }

        findViewById<TextView>(R.id.zygbhl).click {
            loadInter {
                val intent = Intent(this@PasswordListActivity, PasswordEditActivity::class.java).apply {
                    // Passes -1 instead of an existing entry's id and uses the same request code
                    // 999, so returning also reloads the list.
                    putExtra("password_id", -1)
                }
                startActivityForResult(intent, 999)
            }
        }

        reloadPasswords()
    }

    private fun reloadPasswords() {
        // A null or empty string skips parsing; a stored "[]" parses to an empty list and takes
        // the same path, so both end with an empty adapter.
        val json = SettingsStore.getString("password_list")
        if (!json.isNullOrEmpty()) {
            val type = object : TypeToken<List<PasswordEntry>>() {}.type
            val gson = Gson()
            val passwordList = gson.fromJson<List<PasswordEntry>>(json, type)
            if (passwordList.isNotEmpty()) {
                // Gson builds an ArrayList for a List type, which is why this cast to MutableList
                // succeeds.
                adapter.setNewData(passwordList as MutableList<PasswordEntry>)
            } else {
                adapter.setNewData(arrayListOf())
            }
        } else {
            adapter.setNewData(arrayListOf())
        }
    }

    private fun deletePassword(item: PasswordEntry) {
        val json = SettingsStore.getString("password_list")
        val passwordList = Gson().fromJson<List<PasswordEntry>>(
            json,
            object : TypeToken<List<PasswordEntry>>() {}.type
        ) as MutableList<PasswordEntry>
        // Matching is by id only, so the first stored entry with the same id is removed; if none
        // matches, the list is written back unchanged.
        val target = passwordList.find { it.id == item.id }
        if (target != null) {
            passwordList.remove(target)
        }
        // The list is saved first and then reloaded from storage, so the adapter shows exactly
        // what was persisted.
        SettingsStore.put("password_list", Gson().toJson(passwordList))
        reloadPasswords()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is not checked, so a cancelled edit also triggers a reload.
        if (requestCode == 999) {
            reloadPasswords()
        }
    }

    override fun onResume() {
        super.onResume()
        // Show the guide overlay on the first resume after the screen was set up
        if (SettingsStore.getBoolean("isFirst2")) {
            SettingsStore.put("isFirst2", false)
            // Runs only on the first resume after setupComponents, because the flag is cleared
            // just before.
            loadNative(findViewById<FrameLayout>(R.id.dsfgzs))
        }
    }
}
