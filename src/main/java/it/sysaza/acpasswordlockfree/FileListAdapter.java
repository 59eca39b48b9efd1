/*
 * List adapter that shows each FileEntry as a row from the file_row layout, with the entry's name
 * and, for entries stored on SD, an SD card icon.
 */
package it.sysaza.acpasswordlockfree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * An ArrayAdapter showing the list of files.
 */
final class FileListAdapter extends ArrayAdapter<FileEntry> {
	final FileManager fileManager;
	
    FileListAdapter(FileManager fileManager, final Context context,
    		final List<FileEntry> files) {
		super(context, R.layout.file_row, files);
		this.fileManager = fileManager;
	}

    /**
     * Inflates a fresh row on every call and does not reuse convertView; rows for non-SD entries
     * keep whatever image the layout defines.
     */
    public final View getView(final int position, View convertView,
		final ViewGroup parent) {
		LayoutInflater inflater = fileManager.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.file_row, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.tv_file_name);
		FileEntry currFile = getItem(position);
		textView.setText(currFile.name);
		// Storage location icon
		ImageView imageView = (ImageView) rowView.findViewById(R.id.file_icon);

		if (currFile.location == StorageType.SD) {
		    imageView.setImageResource(R.drawable.ic_sdcard);
		}

		return rowView;
	}
}
