package com.tormemex.reportitee.admin.fragments2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.tormemex.reportitee.admin.R;
import com.woxthebox.draglistview.DragListView;

import java.lang.reflect.Field;

/** Acts on the drag lists as a user does. */
final class Lists
{
	private Lists()
	{
	}

	/** Drags the item to the position: the list moves it, then tells its listener, as at the end of a drag. */
	static void drag(DragListView list, int from, int to) throws Exception
	{
		list.getAdapter().changeItemPosition(from, to);
		Field listener = DragListView.class.getDeclaredField("mDragListListener");
		listener.setAccessible(true);
		((DragListView.DragListListener) listener.get(list)).onItemDragEnded(from, to);
		// Lets the listener's work on the main looper run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses OK in the dialog fragment of that tag. */
	static void confirm(FragmentActivity activity, String tag)
	{
		// Idles first, so a dialog that was just requested is attached before the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, dialog);
		((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks the check box of the row showing that title. */
	static void tick(View screen, String title)
	{
		View row = row(screen, title);
		assertNotNull(title, row);
		row.findViewById(R.id.checkBox).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth first; returns the parent of the first title TextView with that exact text, or null.
	 * That parent is the row holding the check box.
	 */
	private static View row(View view, String title)
	{
		if (view instanceof TextView && view.getId() == R.id.title && title.equals(((TextView) view).getText().toString()))
		{
			return (View) view.getParent();
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View row = row(((ViewGroup) view).getChildAt(i), title);
				if (row != null)
				{
					return row;
				}
			}
		}
		return null;
	}
}
