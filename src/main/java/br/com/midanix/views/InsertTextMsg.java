/*
 * A fragment for the insert-text panel. It gets its activity from the constructor or from
 * onAttach, and its back button forwards to the activity's back dispatcher. When destroyed, it
 * asks the open document's selection tool to register touch again.
 */
package br.com.midanix.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.midanix.MainActivity;
import br.com.midanix.R;

public class InsertTextMsg extends Fragment {

    MainActivity mMainActivity;

    /**
     * This constructor leaves mMainActivity unset. onAttach fills it in when the host is a
     * MainActivity, which is how a fragment recreated by the framework gets its activity.
     */
    public InsertTextMsg(){
    }

    public InsertTextMsg(MainActivity mainActivity){
        mMainActivity = mainActivity;
    }

    @Override
    public void onAttach(@NonNull Context context){
        super.onAttach(context);
        if (context instanceof MainActivity){
            mMainActivity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.insert_text_msg, container, false);
        ImageButton ib_backTools = rootView.findViewById(R.id.ib_back_insert_text);
        // Going through OnBackPressedDispatcher runs any registered back callbacks, just as the
        // system Back key would.
        ib_backTools.setOnClickListener( v -> {
            mMainActivity.getOnBackPressedDispatcher().onBackPressed();
        });
        return rootView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Touch registration is restored only when a document is open.
        if (mMainActivity.mDocumento != null){
            mMainActivity.mDocumento.getToolSelect().registerTouch();
        }
    }

}
