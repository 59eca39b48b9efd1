/*
 * Handles the OK button of the new-category dialog: the typed name is added and the category list
 * redrawn, or, if the name exists, an error alert names it.
 */
package it.sysaza.acpasswordlockfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

final class CategoryAddListener
implements DialogInterface.OnClickListener {
	final CategoryListAc activity;
	private final EditText input;

	CategoryAddListener (
			final CategoryListAc activity,
			final EditText input) {
		this.activity = activity;
		this.input = input;
	}

	public final void onClick (
			final DialogInterface dialog,
			final int id) {
		
		final String inputValue = this.input.
				getEditableText ().toString ();
		
		// Empty input does nothing, and no error alert is shown.
		if (inputValue != null && inputValue.length () != 0
				) {
			// A name already present goes to the error branch instead of becoming a second entry.
			if (!CategoryListAc.categoryExists (inputValue)) {
				
				AppData.
					addCategory (inputValue
					);
				// The refresh comes after adding so the list shows the new category.
				this.activity.refreshCategories ();
			} else {
				final AlertDialog.Builder builder = 
						new AlertDialog.Builder (
								CategoryListAc.appContext);
				builder.setTitle (R.string.tit_category_error);
				builder.setMessage (String.format (
								FileManager.resources.
								getString (
										R.string.
										err_category_exist
								), inputValue));
				// The alert is not cancelable, so it closes only through its OK button.
				builder.setCancelable (false);
				builder.setPositiveButton (
								R.string.btn_ok,
								new CategoryErrorDismissListener (
										this));
				
				final AlertDialog alert = 
						builder.create();
				alert.show ();
			}
		}
	}
}
