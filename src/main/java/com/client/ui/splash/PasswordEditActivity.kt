/*
 * Creates or edits one saved Wi‑Fi entry in a JSON list that SettingsStore keeps under
 * "password_list". Setup reads the "password_id" extra. For any value other than -1, loadEntry
 * finds that entry and fills the three text fields and the type selection from it. Four image
 * buttons set selectedType to 0–3, and updateTypeViews shows that choice on paired image and text
 * views. The save button runs saveEntry, which checks the form, then updates the matching entry in
 * place or appends a new one with the next id, writes the whole list back and closes the screen.
 */
package com.client.ui.splash

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.network.update.SettingsStore
import wishapp.util.common.ClickBinder
import app.network.update.ToastHelper
import app.permission.helper.loadInter
import app.permission.helper.loadNative
import com.wifidata.model.PasswordEntry
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.jf.wifi.polarshadow.R
import com.fentedor.msnfmsg.bassesg.BaseActivity

class PasswordEditActivity : BaseActivity() {
    /**
     * Id of the entry being edited. setupComponents replaces it with the intent extra, where -1
     * stands for a new entry.
     */
    private var passwordId: Int? = 0
    /**
     * -1 means no type is chosen yet, and saveEntry refuses to save in that state. The values 0–3
     * match the four type buttons.
     */
    private var selectedType: Int? = -1
    override fun getLayoutId(): Int = R.layout.wifi_activity_password_edit

    override fun bindViews() {
        loadNative(findViewById<FrameLayout>(R.id.dsfgzs),0)
    }

    override fun setupComponents(s: Bundle?) {
        // Both flags are stored as true every time this screen is set up.
        SettingsStore.put("isFirst", true)
        SettingsStore.put("isFirst2", true)
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.feagq))
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        findViewById<ImageView>(R.id.lwkykx_lgkpde).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        
        // getIntExtra falls back to -1 when the extra is absent, so a launch without an id opens
        // an empty form.
        passwordId = intent.getIntExtra("password_id", -1)
        
        // The save runs only inside the lambda handed to loadInter, so it happens only when
        // loadInter invokes that callback. The type buttons below use the same pattern.
        ClickBinder.bind(findViewById<AppCompatTextView>(R.id.tpkz), object : ClickBinder.Listener {
            override fun onClick() {
                this@PasswordEditActivity.loadInter {
                    saveEntry()
                }
            }
        })
        
        ClickBinder.bind(findViewById<ImageView>(R.id.idmlqlo), object : ClickBinder.Listener {
            override fun onClick() {
                this@PasswordEditActivity.loadInter {
                    selectedType = 0
                    updateTypeViews()
                }
            }
        })
        
        ClickBinder.bind(findViewById<ImageView>(R.id.zdgbva_brbzqn), object : ClickBinder.Listener {
            override fun onClick() {
                this@PasswordEditActivity.loadInter {
                    selectedType = 1
                    updateTypeViews()
                }
            }
        })
        
        ClickBinder.bind(findViewById<ImageView>(R.id.dqdqcwf), object : ClickBinder.Listener {
            override fun onClick() {
                this@PasswordEditActivity.loadInter {
                    selectedType = 2
                    updateTypeViews()
                }
            }
        })
        
        ClickBinder.bind(findViewById<ImageView>(R.id.cmcjrc_vpruz), object : ClickBinder.Listener {
            override fun onClick() {
                this@PasswordEditActivity.loadInter {
                    selectedType = 3
                    updateTypeViews()
                }
            }
        })
        
        // getIntExtra returns a non-null Int, so this test reduces to id != -1. For example, id 3
        // loads entry 3, while -1 leaves the form blank.
        if (passwordId == null || passwordId != -1) {
            loadEntry()
        }
    }
    
    /**
     * For a value from 0 to 3, exactly one image/text pair is selected. For -1, every pair is
     * cleared.
     */
    private fun updateTypeViews() {
        findViewById<ImageView>(R.id.idmlqlo).isSelected = (selectedType == 0)
        findViewById<TextView>(R.id.uenhvj).isSelected = (selectedType == 0)
        findViewById<ImageView>(R.id.zdgbva_brbzqn).isSelected = (selectedType == 1)
        findViewById<TextView>(R.id.srfmsb_tocduk).isSelected = (selectedType == 1)
        findViewById<ImageView>(R.id.dqdqcwf).isSelected = (selectedType == 2)
        findViewById<TextView>(R.id.eruicvk_oinu).isSelected = (selectedType == 2)
        findViewById<ImageView>(R.id.cmcjrc_vpruz).isSelected = (selectedType == 3)
        findViewById<TextView>(R.id.qjzl).isSelected = (selectedType == 3)
    }
    
    /**
     * Parses the stored list and takes the first entry whose id equals passwordId. If the stored
     * string is empty or no id matches, the form stays untouched and selectedType keeps its
     * previous value.
     */
    private fun loadEntry() {
        val json = SettingsStore.getString("password_list")
        if (!json.isNullOrEmpty()) {
            val type = object : TypeToken<List<PasswordEntry>>() {}.type
            val list: List<PasswordEntry>? = Gson().fromJson(json, type)
            var entry: PasswordEntry? = null
            if (list != null) {
                for (item in list) {
                    if (item.id == passwordId) {
                        entry = item
                        break
                    }
                }
            }
            
            if (entry != null) {
                findViewById<EditText>(R.id.jygows).text = Editable.Factory.getInstance().newEditable(entry.remarks)
                findViewById<EditText>(R.id.zpxmg_zleacqp).text = Editable.Factory.getInstance().newEditable(entry.name)
                findViewById<EditText>(R.id.qtzq).text = Editable.Factory.getInstance().newEditable(entry.password)
                // An entry whose type is null leaves all eight views unselected.
                findViewById<ImageView>(R.id.idmlqlo).isSelected = (entry.type != null && entry.type==0)
                findViewById<TextView>(R.id.uenhvj).isSelected = (entry.type != null && entry.type==0)
                findViewById<ImageView>(R.id.zdgbva_brbzqn).isSelected = (entry.type != null && entry.type==1)
                findViewById<TextView>(R.id.srfmsb_tocduk).isSelected = (entry.type != null && entry.type==1)
                findViewById<ImageView>(R.id.dqdqcwf).isSelected = (entry.type != null && entry.type==2)
                findViewById<TextView>(R.id.eruicvk_oinu).isSelected = (entry.type != null && entry.type==2)
                findViewById<ImageView>(R.id.cmcjrc_vpruz).isSelected = (entry.type != null && entry.type==3)
                findViewById<TextView>(R.id.qjzl).isSelected = (entry.type != null && entry.type==3)
                
                // Copies the stored type into state, so saving without pressing a type button
                // keeps the entry's original type.
                selectedType = entry.type
            }
        }
    }
    
    private fun saveEntry() {
        // The checks run in order: remarks, name, password, then type. The first one that fails
        // shows a toast and returns before anything is written.
        if (findViewById<EditText>(R.id.jygows).text.toString().isEmpty()) {
            ToastHelper.show("请输入备注")
            return
        }
        if (findViewById<EditText>(R.id.zpxmg_zleacqp).text.toString().isEmpty()) {
            ToastHelper.show("请输入wifi名称")
            return
        }
        if (findViewById<EditText>(R.id.qtzq).text.toString().isEmpty()) {
            ToastHelper.show("请输入wifi密码")
            return
        }

        if (selectedType == -1) {
            ToastHelper.show("请选择wifi地点")
            return
        }
        
        // newEntry holds the form values. It receives an id only on the append paths.
        val newEntry = PasswordEntry()
        newEntry.remarks = findViewById<EditText>(R.id.jygows).text.toString()
        newEntry.name = findViewById<EditText>(R.id.zpxmg_zleacqp).text.toString()
        newEntry.password = findViewById<EditText>(R.id.qtzq).text.toString()
        newEntry.type = selectedType
        
        val json = SettingsStore.getString("password_list")
        if (!json.isNullOrEmpty()) {
            val type = object : TypeToken<List<PasswordEntry>>() {}.type
            val list: MutableList<PasswordEntry> = Gson().fromJson(json, type)
            
            // Matching uses passwordId. An existing id is updated, while -1 or an id not found in
            // the list falls through to append a new entry.
            var existing: PasswordEntry? = null
            for (item in list) {
                if (item.id == passwordId) {
                    existing = item
                    break
                }
            }
            // The form values are copied onto the existing object, so its id and position in the
            // list stay the same. The whole list is then serialised again.
            if (existing != null) {
                existing.remarks = newEntry.remarks
                existing.name = newEntry.name
                existing.password = newEntry.password
                existing.type = newEntry.type
                SettingsStore.put("password_list", Gson().toJson(list))
                ToastHelper.show("保存成功")
                finish()
            } else {
                // A list that already holds 30 entries rejects a new one. Edits to existing
                // entries are not limited by this cap.
                if (list.size >= 30) {
                    ToastHelper.show("最多添加30个")
                    return
                }
                
                // The new id is the highest existing id plus one. For example, ids 1, 2 and 5 give
                // 6, so gaps are never refilled.
                var id = 0
                for (item in list) {
                    if (item.id!!> id) {
                        id = item.id!!
                    }
                }
                newEntry.id = id + 1
                list.add(newEntry)
                SettingsStore.put("password_list", Gson().toJson(list))
                ToastHelper.show("保存成功")
                finish()
            }
        } else {
            // When nothing is stored yet, the entry gets id 1 and is saved as a one-element list.
            newEntry.id = 1
            val newList = mutableListOf<PasswordEntry>()
            newList.add(newEntry)
            SettingsStore.put("password_list", Gson().toJson(newList))
            ToastHelper.show("保存成功")
            finish()
        }
    }
}
