/*
 * Shows every codec contact the activity holds as a checkable row and lets the user change which
 * of them are authorised for one username. On the first resume it starts two load tasks through
 * the activity. Their results arrive in onTaskResult, which copies the activity's two lists into
 * allContacts and selectedContacts and rebuilds the adapter. The adapter's checkbox listener edits
 * selectedContacts in place, so Done sends whatever set is checked at that moment. reloadNeeded is
 * kept in the saved instance state, so a recreated fragment reads the lists from the activity
 * instead of reloading them, unless the last load was cancelled.
 */
package com.tormemex.reportitee.admin.codecs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.ListFragment;

import app.model.TiePhoneContact;
import app.task.ProgressTask;
import app.task.TaskResultHandler;
import app.tasks.remote.LoadAuthorisedCodecsTask;
import app.tasks.remote.LoadCodecListTask;
import app.ui.util.IconHelper;

import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;

import java.util.ArrayList;

/**
 * List fragment that shows the list of codecs to which a user is authorised.
 */
public class AuthorisedCodecsFragment extends ListFragment implements TaskResultHandler
{
  // The list of all codecs.
  private ArrayList<TiePhoneContact> allContacts;

  // The currently selected codecs, not necessarily yet saved.
  private ArrayList<TiePhoneContact> selectedContacts;
  /**
   * Read from the "USERNAME" argument; passed to the authorised-codecs load and to the save
   * request.
   */
  private String username;
  /**
   * While true, the next onResume starts both load tasks. It is cleared as soon as they start and
   * set again when a load result comes back cancelled or not dismissed.
   */
  private boolean reloadNeeded = true;


  /** Factory method to create a new instance of the fragment using the provided parameters. */
  public static AuthorisedCodecsFragment newInstance(String username)
  {
    // The key must match the one onCreate reads.
    Bundle args = new Bundle();
    args.putString("USERNAME", username);

    AuthorisedCodecsFragment fragment = new AuthorisedCodecsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @SuppressWarnings("ConstantConditions")
  private void refreshList()
  {
    // Does nothing until the fragment is attached and both lists are non-null, so a load result
    // that arrives while the other list is still null draws nothing.
    if (isAdded() && allContacts != null && selectedContacts != null)
    {
      // A new adapter is built on each refresh, backed by allContacts; each row's check state is
      // read from selectedContacts.
      CodecListAdapter adapter = new CodecListAdapter(allContacts);
      setListAdapter(adapter);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();

    MainMenuActivity activity = (MainMenuActivity) this.getActivity();
    if (reloadNeeded)
    {
      reloadNeeded = false;
      LoadCodecListTask loadCodecListTask = new LoadCodecListTask();
      ((MainMenuActivity) this.getActivity()).attachTask(loadCodecListTask);
      // Both tasks run in parallel on the thread-pool executor, so either may finish first;
      // onTaskResult handles them the same way.
      loadCodecListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

      LoadAuthorisedCodecsTask loadAuthorisedCodecsTask = new LoadAuthorisedCodecsTask();
      ((MainMenuActivity) this.getActivity()).attachTask(loadAuthorisedCodecsTask);
      loadAuthorisedCodecsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, username);
    }
    else
    {
      // No reload is needed, so the lists the activity already holds are shown straight away.
      allContacts = activity.getCodecList();
      selectedContacts = activity.getAuthorisedCodecs();
      refreshList();
    }
  }

  @Override
  public void onListItemClick(ListView listView, View v, int position, long id)
  {
    // Toggling the row's checkbox fires checkedListener, and that is what changes
    // selectedContacts.
    CheckBox selected = v.findViewById(R.id.checkBox);
    selected.toggle();
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Read back with getBoolean in onCreate.
    outState.putSerializable("IS_RELOAD_NEEDED", reloadNeeded);
  }

  @Override
  public void onStart()
  {
    super.onStart();
    getActivity().setTitle(R.string.authorized_codecs_section_title);

    MainMenuActivity activity = (MainMenuActivity) this.getActivity();
    ActionBar actionBar = activity.getSupportActionBar();
    if (actionBar != null)
    {
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(true);
      actionBar.setDisplayUseLogoEnabled(false);
    }

    getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
  }

  @Override
  public void onTaskResult(ProgressTask task)
  {
    MainMenuActivity activity = (MainMenuActivity) getActivity();
    // Results from any other task type, such as the save task, are ignored here.
    if (activity != null && (task instanceof LoadCodecListTask || task instanceof LoadAuthorisedCodecsTask))
    {
      // Only a task that was not cancelled and has dismissed its progress counts as a finished
      // load.
      if (!task.isCancelled() && task.isDismissed())
      {
        allContacts = activity.getCodecList();
        selectedContacts = activity.getAuthorisedCodecs();
      }
      else
      {
        // Load the lists again on the next start.
        reloadNeeded = true;
      }
      // Runs in both branches; after a failed load it redraws with whatever lists the fragment
      // already held.
      refreshList();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setHasOptionsMenu(true);

    // This requires arguments, which only newInstance sets.
    username = getArguments().getString("USERNAME");

    if (savedInstanceState != null)
    {
      // Restore UI state from the savedInstanceState.
      reloadNeeded = savedInstanceState.getBoolean("IS_RELOAD_NEEDED");
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    inflater.inflate(R.menu.cancel_done_menu, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.admin_list_fragment, container, false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    int id = item.getItemId();

    if (id == R.id.done)
    {
      SaveAuthorisedCodecsTask saveAuthorisedCodecsTask = new SaveAuthorisedCodecsTask();

      MainMenuActivity activity = (MainMenuActivity) this.getActivity();
      activity.attachTask(saveAuthorisedCodecsTask);

      saveAuthorisedCodecsTask.execute(new SaveAuthorisedCodecsTask.SaveRequest(selectedContacts, username));
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * List adapter that displays the codecs, each with a checkbox for its selection.
   */
  private class CodecListAdapter extends BaseAdapter
  {
    private ArrayList<TiePhoneContact> contacts;
    /**
     * A single listener is shared by every row; it finds the row's contact through the checkbox
     * tag.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
      {
        TiePhoneContact contact;

        if (compoundButton.getTag() != null)
        {
          contact = (TiePhoneContact) compoundButton.getTag();
          // The contains checks keep the list free of duplicates. They also make the setChecked
          // call in getView a no-op for the selection, so only a real toggle changes the list.
          if (checked && !selectedContacts.contains(contact))
          {
            selectedContacts.add(contact);
            // Rebuilds the options menu after each real change to the selection.
            getActivity().invalidateOptionsMenu();
          }
          else if (!checked && selectedContacts.contains(contact))
          {
            selectedContacts.remove(contact);
            getActivity().invalidateOptionsMenu();
          }
        }
      }
    };

    CodecListAdapter(ArrayList<TiePhoneContact> contacts)
    {
      this.contacts = contacts;
    }

    @Override
    public int getCount()
    {
      return contacts.size();
    }

    @Override
    public Object getItem(int position)
    {
      return contacts.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      // Row ids are the contact ids, which matches hasStableIds returning true.
      return contacts.get(position)
                     .getId();
    }

    @Override
    public boolean hasStableIds()
    {
      return true;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
      if (convertView == null)
      {
        // Inflates a row only when there is no recycled view to reuse.
        convertView = getActivity().getLayoutInflater()
                         .inflate(R.layout.list_item_with_checkbox, parent, false);
      }

      TiePhoneContact contact = (TiePhoneContact) getItem(position);

      TextView name = convertView.findViewById(R.id.title);
      name.setText(contact.getCodec()
                          .getName());

      ImageView icon = convertView.findViewById(R.id.icon);
      icon.setImageResource(IconHelper.getDeviceIcon(contact));

      CheckBox selected = convertView.findViewById(R.id.checkBox);
      // The tag is set before the listener and setChecked. When a recycled row's check state
      // changes, the callback then sees this row's contact, not the old one.
      selected.setTag(contact);
      selected.setOnCheckedChangeListener(checkedListener);
      selected.setChecked(selectedContacts != null && selectedContacts.contains(contact));
      return convertView;
    }
  }
}
