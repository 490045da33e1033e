package com.client.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jf.wifi.polarshadow.R;
import com.wifidata.model.PasswordEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.network.update.SettingsStore;
import app.ui.dialog.DeleteConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class PasswordBookTest {

    /**
     * Reads the JSON list kept under "password_list". With nothing stored, Gson gives null for the
     * empty string.
     */
    private static List<PasswordEntry> stored() {
        return new Gson().fromJson(SettingsStore.INSTANCE.getString("password_list", ""),
                new TypeToken<List<PasswordEntry>>() {}.getType());
    }

    /**
     * Writes entries with ids 1 to count. Every entry has type 1, which the editor shows as
     * srfmsb_tocduk being selected.
     */
    private static void store(int count) {
        List<PasswordEntry> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            PasswordEntry e = new PasswordEntry();
            e.setId(i);
            e.setName("net" + i);
            e.setPassword("pw" + i);
            e.setRemarks("r");
            e.setType(1);
            list.add(e);
        }
        SettingsStore.INSTANCE.put("password_list", new Gson().toJson(list));
    }

    /**
     * Lays the list out so getChildAt returns real rows.
     */
    private static RecyclerView rows(PasswordListActivity list) {
        RecyclerView rows = list.findViewById(R.id.louax);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }

    /** Opens the editor from the list's add button (row -1) or a row's edit button. */
    private static PasswordEditActivity editor(int row) {
        PasswordListActivity list = Robolectric.buildActivity(PasswordListActivity.class).setup().get();
        if (row < 0) list.findViewById(R.id.zygbhl).performClick();
        else rows(list).getChildAt(row).findViewById(R.id.pazwfv).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(PasswordEditActivity.class, intent).setup().get();
    }

    private static void fill(PasswordEditActivity editor, String remarks, String name, String password) {
        ((EditText) editor.findViewById(R.id.jygows)).setText(remarks);
        ((EditText) editor.findViewById(R.id.zpxmg_zleacqp)).setText(name);
        ((EditText) editor.findViewById(R.id.qtzq)).setText(password);
        editor.findViewById(R.id.tpkz).performClick();
    }

    @Test
    public void addRefusesEachMissingFieldThenSavesWithIdsFromOne() {
        PasswordEditActivity editor = editor(-1);
        // Fields are checked in the order remarks, name, password, location. Each fill leaves out
        // only the next field to be checked.
        fill(editor, "", "Home", "secret");
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
        fill(editor, "home", "", "secret");
        assertEquals("请输入wifi名称", ShadowToast.getTextOfLatestToast());
        fill(editor, "home", "Home", "");
        assertEquals("请输入wifi密码", ShadowToast.getTextOfLatestToast());
        fill(editor, "home", "Home", "secret");
        assertEquals("请选择wifi地点", ShadowToast.getTextOfLatestToast());

        // The chosen location is shown through the selected state of eruicvk_oinu.
        editor.findViewById(R.id.dqdqcwf).performClick();
        assertTrue(editor.findViewById(R.id.eruicvk_oinu).isSelected());
        fill(editor, "home", "Home", "secret");
        PasswordEditActivity second = editor(-1);
        second.findViewById(R.id.idmlqlo).performClick();
        fill(second, "office", "Work", "pw");
        List<PasswordEntry> saved = stored();
        // Ids start at 1 and go up by one per added entry.
        assertEquals(Integer.valueOf(1), saved.get(0).getId());
        assertEquals(Integer.valueOf(2), saved.get(1).getId());
    }

    @Test
    public void theThirtyFirstEntryIsRefused() {
        // Thirty entries is the cap. The 31st attempt shows a toast and leaves the store
        // unchanged.
        store(30);
        PasswordEditActivity editor = editor(-1);
        editor.findViewById(R.id.cmcjrc_vpruz).performClick();
        fill(editor, "more", "More", "pw");
        assertEquals("最多添加30个", ShadowToast.getTextOfLatestToast());
        assertEquals(30, stored().size());
    }

    @Test
    public void editKeepsTheIdAndThePosition() {
        store(3);
        // Row 1 is net2. Saving writes it back at index 1 with id 2 and the same list size.
        PasswordEditActivity editor = editor(1);
        assertEquals("net2", ((EditText) editor.findViewById(R.id.zpxmg_zleacqp)).getText().toString());
        assertTrue(editor.findViewById(R.id.srfmsb_tocduk).isSelected());
        fill(editor, "r", "renamed", "pw2");
        List<PasswordEntry> saved = stored();
        assertEquals(3, saved.size());
        assertEquals("renamed", saved.get(1).getName());
        assertEquals(Integer.valueOf(2), saved.get(1).getId());
    }

    @Test
    public void rowsCopyNameAndPasswordAndDeleteThroughTheConfirmDialog() {
        store(2);
        PasswordListActivity list = Robolectric.buildActivity(PasswordListActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // wdtydg1 copies the password and qwydi2 copies the name.
        rows(list).getChildAt(1).findViewById(R.id.wdtydg1).performClick();
        assertEquals("pw2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        rows(list).getChildAt(1).findViewById(R.id.qwydi2).performClick();
        assertEquals("net2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The first row is always deleted. The idle lets the confirmed delete land before the
        // stored count is checked (1, then 0).
        for (int left = 1; left >= 0; left--) {
            rows(list).getChildAt(0).findViewById(R.id.tuyeuok).performClick();
            DeleteConfirmDialog dialog = (DeleteConfirmDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.right_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(left, stored().size());
        }
        // The empty layout is looked up inside the list's own view tree.
        assertEquals(View.VISIBLE, rows(list).findViewById(R.id.wifi_password_empty).getVisibility());
    }
}
