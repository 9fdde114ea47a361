/*
 * A full-screen text editor fragment. A TextAreaMetaData comes in through the arguments Bundle and
 * sets the title, the background and the starting text; pressing Done returns it to the calling
 * activity with the edited text. onViewCreated must run before saveAndFinish, which reads both
 * editText and metaData.
 */
package com.britezo.ovia.ui.fragment.logpage;

import com.britezo.pregnancy.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.britezo.ovia.services.logpage.utils.TextAreaMetaData;
import com.britezo.ovia.ui.fragment.BaseOviaFragment;
import com.britezo.ovia.ui.view.EditText;


public class LogPageArgs extends BaseOviaFragment implements View.OnFocusChangeListener {

  private static final String ARGUMENT_META_DATA = "arg_meta_data";
  private EditText            editText;
  private TextAreaMetaData    metaData;

  /**
   * Pairs with onViewCreated, which reads the metadata back under the same key.
   */
  public static Bundle createArguments(TextAreaMetaData metaData) {
    Bundle args = new Bundle();
    args.putParcelable(ARGUMENT_META_DATA, metaData);
    return args;
  }

  private void onDoneClicked(View v) {
    saveAndFinish();
  }

  /**
   * Writes the edited text into the same metaData object and returns it under the extra text_data
   * with RESULT_OK. The result is set before finish so that the caller receives it.
   */
  private void saveAndFinish() {
    metaData.setText(editText.getText().toString());

    Intent intent = new Intent();
    intent.putExtra("text_data", metaData);

    getActivity().setResult(Activity.RESULT_OK, intent);
    getActivity().finish();
  }

  @Override
  public String getScreenName() {
    return "FullScreenTextInputFragment";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call the fragment never gets the options-menu callbacks below, so no Done item
    // appears.
    setHasOptionsMenu(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.TEXT_INPUT_MENU, menu);
    MenuItem item = menu.findItem(R.id.DONE);

    // Clicks on a Done item that has a custom action view reach its button, not
    // onOptionsItemSelected, so both paths are wired to saveAndFinish.
    if (item != null) {
      ((ImageButton) item.getActionView().findViewById(R.id.DONE_BUTTON)).
          setOnClickListener(this::onDoneClicked);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return LayoutInflater.from(getActivity()).inflate(R.layout.FULL_SCREEN_TEXT_INPUT,
                                                      container,
                                                      false);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus) {
      Window window = getActivity().getWindow();

      if (window != null) {
        // Keeps the soft keyboard shown while the text field has focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.DONE) {
      saveAndFinish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Works only if the arguments were built by createArguments; otherwise metaData is null and
    // the next line throws.
    metaData = getArguments().getParcelable(ARGUMENT_META_DATA);

    getActivity().setTitle(metaData.getTitle());
    view.setBackgroundColor(metaData.getBackgroundColor());

    editText = view.findViewById(R.id.TEXT_INPUT);

    // Null or empty stored text leaves the field blank.
    if (!TextUtils.isEmpty(metaData.getText())) {
      editText.setText(metaData.getText());
      // Places the cursor at the end of the prefilled text: for "abc" the selection index is 3.
      editText.setSelection(metaData.getText().length());
    }

    editText.setOnFocusChangeListener(this);
    editText.setFocusable(true);
  }
}
