/*
 * Exercises three dialog fragments against one activity's fragment manager: the two-button hint
 * dialog, the text-input dialog and the loading dialog with its own timeout. JUnit creates a new
 * instance for each test, so each test builds its own activity and manager from the field
 * initialisers. `shown` flushes pending fragment work and the main looper before reading a
 * dialog's content view.
 */
package com.normevik.modulebase.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.normevik.modulebase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final FragmentManager fm = activity.getSupportFragmentManager();

    /**
     * Both flushes are needed: the commit adds the fragment, and the looper lets the dialog build
     * its window, before `findViewById` can find anything.
     */
    private View shown(BaseDialog dialog) {
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog.getDialog().findViewById(android.R.id.content);
    }

    @Test
    public void hintButtonsReachTheirCallbacksEvenWithSwappedLabels() {
        List<String> calls = new ArrayList<>();
        HintDataDialogFragment.OnDialogListener listener = new HintDataDialogFragment.OnDialogListener() {
            @Override
            public void onCancelListener(View v) {
                calls.add("cancel");
            }
        };
        // As at the delete prompts: the cancel text on the OK side, the action on the cancel side.
        HintDataDialogFragment dialog = HintDataDialogFragment.newInstance().setTitle(null)
                .setContent("Delete?", true, 0).setOk("Cancel", 0).setCancel("OK", 0xFFFF0000)
                .setOnDialogListener(listener);
        // Showing twice must not fail; the rest of the test works with a single dialog.
        dialog.show(fm);
        dialog.show(fm);
        View root = shown(dialog);
        TextView title = root.findViewById(R.id.tv_hint_title);
        TextView cancel = root.findViewById(R.id.tv_hint_cancel);
        // A null title hides the title view. The cancel side shows the "OK" label in opaque red.
        assertEquals(View.GONE, title.getVisibility());
        assertEquals("OK", cancel.getText().toString());
        assertEquals(0xFFFF0000, cancel.getCurrentTextColor());
        // The OK view calls nothing the listener overrides here, yet it still closes the dialog.
        // The callback is chosen by which view is tapped, not by its label.
        root.findViewById(R.id.tv_hint_ok).performClick();
        assertTrue(calls.isEmpty());
        fm.executePendingTransactions();
        assertFalse(dialog.isAdded());

        // With empty labels and a title, the cancel view still reaches `onCancelListener`.
        HintDataDialogFragment second = HintDataDialogFragment.newInstance().setTitle("T").setOk("", 0)
                .setCancel("", 0).setOnDialogListener(listener);
        second.show(fm);
        shown(second).findViewById(R.id.tv_hint_cancel).performClick();
        assertEquals("[cancel]", calls.toString());
    }

    @Test
    public void moveDialogHandsBackTheTextAndStaysOpenWhenTheCallerRefusesIt() {
        List<String> names = new ArrayList<>();
        // The arguments are the starting text, the hint and the input type 1. The OK button hands
        // the edited text to the listener and closes the dialog by default.
        MoveDataDialogFragment rename = MoveDataDialogFragment.newInstance().setTitle("Rename", null)
                .setContent("Scale", "", 1).setOnDialogListener((v, text) -> names.add(text));
        rename.show(fm);
        View root = shown(rename);
        EditText edit = root.findViewById(R.id.et_move_content);
        assertEquals("Scale", edit.getText().toString());
        edit.setText("Kitchen scale");
        root.findViewById(R.id.tv_move_ok).performClick();
        fm.executePendingTransactions();
        assertEquals("[Kitchen scale]", names.toString());
        assertFalse(rename.isAdded());

        // The password prompt: auto-dismiss off, the caller refuses short input and closes it itself.
        MoveDataDialogFragment[] holder = new MoveDataDialogFragment[1];
        holder[0] = MoveDataDialogFragment.newInstance().setContent("", "6 digits", 3).setAutoDismiss(false)
                .setOnDialogListener((v, text) -> {
                    names.add(text);
                    if (text.length() == 6) {
                        holder[0].dismiss();
                    }
                });
        holder[0].show(fm);
        root = shown(holder[0]);
        edit = root.findViewById(R.id.et_move_content);
        assertEquals(3, edit.getInputType());
        // An empty entry is still passed on (the "" in the list), but with auto-dismiss off the
        // dialog stays open until the listener dismisses it.
        root.findViewById(R.id.tv_move_ok).performClick();
        fm.executePendingTransactions();
        assertTrue(holder[0].isAdded());
        edit.setText("123456");
        root.findViewById(R.id.tv_move_ok).performClick();
        fm.executePendingTransactions();
        assertFalse(holder[0].isAdded());
        assertEquals("[Kitchen scale, , 123456]", names.toString());
    }

    @Test
    public void loadingClosesItselfAfterItsTimeout() {
        // A timeout of 5 closes the dialog after 5 seconds of looper time, as the wait below
        // shows.
        LoadingIosDialogFragment loading = new LoadingIosDialogFragment();
        loading.setTimeOut(5);
        // The second show must not fail or leave a second dialog, because one timeout has to close
        // it completely.
        loading.show(fm);
        loading.show(fm);
        fm.executePendingTransactions();
        assertTrue(loading.isShow());
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        fm.executePendingTransactions();
        assertFalse(loading.isShow());
        assertFalse(loading.isAdded());
    }
}
