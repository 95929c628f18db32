/*
 * Lists the six- or eight-character codes kept for one game, named by the intent's "game" string,
 * and lets the user add, toggle and delete them. The codes are a Vector<String> serialized whole
 * to the private file "<game>genie". Every change calls save() and then buildList(), so the file
 * and the rows stay in step. A leading "-" marks a code as disabled, and the row checkboxes show
 * the codes that lack it. Leaving the screen always returns RESULT_OK.
 */
package com.melronia.elverel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.elverel.tomy.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

public class GameGenieActivity extends ListActivity
{
	/**
	 * Row order matches list order, which is why list positions index straight into this vector.
	 */
	private Vector<String> genies;
	/**
	 * Prefix of the file name that holds this game's codes.
	 */
	private String hash;
	// The row last tapped: in touch mode no row is selected, so delete takes this one.
	private int tapped = -1;
	private static final int DIALOG_ADD_GENIE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		hash = getIntent().getStringExtra("game");
		// If the file is missing or unreadable, the screen starts with an empty list instead of
		// failing.
		try (FileInputStream fin = openFileInput(hash+"genie"))
		{
			ObjectInputStream in = new ObjectInputStream(fin);
			genies = (Vector<String>)in.readObject();
			in.close();
		}
		catch(Exception e)
		{
			genies = new Vector<String>();
		}

		// Rows cannot take focus, so clicks reach onListItemClick, and multiple-choice mode gives
		// every row its own checkbox.
		getListView().setItemsCanFocus(false);
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		buildList();
	}

	private void buildList()
	{
		final String[] rows;
		// An empty vector shows a single placeholder row. isEnabled makes it untappable and it is
		// never checked; no stored code can match it, because codes are 6 or 8 characters long.
		if (genies.size() == 0)
		{
			rows = new String[1];
			rows[0] = "空";
		}
		else
			rows = genies.toArray(new String[genies.size()]);
		
		ListAdapter la = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows)
		{
			public boolean isEnabled(int pos)
			{
				if(rows[pos].equals("空"))
					return false;
				return true;
			}
		};
		setListAdapter(la);
		
		ListView lv = getListView();
		// Check marks are derived from the data on every rebuild. For ["ABCDEF", "-GHIJKL"], row 0
		// is checked and row 1 is not.
		for(int i=0;i<rows.length;i++)
			lv.setItemChecked(i, !rows[i].startsWith("-") && !rows[i].equals("空"));
	}

	private void save()
	{
		try (FileOutputStream fout = openFileOutput(hash+"genie", MODE_PRIVATE))
		{
			ObjectOutputStream out = new ObjectOutputStream(fout);
			// The whole vector is written each time, replacing the previous file contents.
			out.writeObject(genies);
			out.close();
		}
		catch(Exception e)
		{
			// The list stays in memory, so the next save that succeeds stores all of it.
			Toast.makeText(this, R.string.save_genie_fail, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void finish()
	{
		// Back and every other exit report RESULT_OK.
		setResult(RESULT_OK);
		super.finish();
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.gamegenie_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.add:
				showDialog(DIALOG_ADD_GENIE);
				return true;
			case R.id.delete:
				// In touch mode no row is selected and this returns a negative position, so the
				// last tapped row is used instead. The bounds check also rejects the placeholder
				// row, since the vector is empty then.
				int pos = getSelectedItemPosition();
				if(pos < 0)
					pos = tapped;
				if(pos < 0 || pos >= genies.size())
				{
					Toast.makeText(this, R.string.delete_error, Toast.LENGTH_LONG).show();
				}
				else
				{
					genies.remove(pos);
					// Positions shift after a removal, so the remembered tap no longer names the
					// same code.
					tapped = -1;
					save();
					buildList();
				}
				return true;
			default:
				return false;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch (id)
		{
			case DIALOG_ADD_GENIE:
				// showDialog reuses the dialog built here, which is why the text field is cleared
				// after each successful add.
				final View add_genie_dialog = LayoutInflater.from(this).inflate(
						R.layout.add_genie_dialog, null);
				dialog = new AlertDialog.Builder(this).setTitle(R.string.add_genie)
									.setView(add_genie_dialog)
									.setPositiveButton(R.string.ok,
											new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog,
																int whichButton)
													{
														final EditText et = (EditText) add_genie_dialog.findViewById(R.id.genie_edit);
														String code = et.getText().toString();
														// Only the length is checked, and the code is stored
														// uppercased: "abcdef" becomes "ABCDEF". A typed
														// leading "-" counts toward the length, so "-ABCDE"
														// is accepted and stored as disabled.
														if (code.length() != 6 && code.length() != 8)
															Toast.makeText(GameGenieActivity.this, R.string.add_error, Toast.LENGTH_LONG).show();
														else
														{
															genies.add(code.toUpperCase());
															save();
															buildList();
															et.setText("");
														}
													}
											})
									.setNegativeButton(R.string.cancel,
											new DialogInterface.OnClickListener()
												{
													public void onClick(DialogInterface dialog,
																int whichButton)
													{
													}
											}).create();
				break;
		}
		return dialog;
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Ignores the placeholder row, which sits at position 0 while the vector is empty.
		if(position < 0 || position >= genies.size())
			return;
		String item = genies.get(position);
		tapped = position;
		// Toggles the disabled prefix: "ABCDEF" becomes "-ABCDEF", and a second tap turns it back
		// into "ABCDEF".
		genies.set(position, item.startsWith("-") ? item.substring(1) : "-"+item);
		save();
		buildList();
	}
}
