package com.ixdavik.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixdavik.app.R;
import com.ixdavik.objs.TextInfo;
import com.ixdavik.utils.DbHelper;

import java.io.IOException;

/**
 * Shows the text and title for one language, with plus and minus buttons that resize the text.
 */
public class TFragment extends Fragment {

	TextView textView;
	TextView languageView;
	
	String lang;
	float currentSize = 0;
	float previousSize= 0;
	ImageView plusButton;
	ImageView minusButton;
	DbHelper dbHelper;

	/**
	 * Android recreates fragments through this no-argument constructor, which leaves lang unset.
	 */
	public TFragment() {
	}

	@SuppressLint("ValidFragment")
	public TFragment(String lang) {
		this.lang = lang;
	}

	/**
	 * The JSON holds the columns of the matching row, so its keys are the column names mapped in
	 * TextInfo. When no row matches, the JSON is "{}" and Ixdavik stays null.
	 */
	private void loadText(String language){
		String jsonString = dbHelper.getAllValueFromTable(getActivity().getResources().getString(R.string.yamunaji), language);
		
		TextInfo textInfo = new Gson().fromJson(jsonString, TextInfo.class);
		
		if(textInfo.Ixdavik!= null){
			textView.setText(textInfo.Ixdavik);
			languageView.setText(textInfo.Title);
		}		
	}
	
	/**
	 * getTextSize() reports pixels, but setTextSize(float) takes sp. With scaledDensity 2.0, 42 px
	 * becomes 21 sp, which renders back as 42 px.
	 */
	public static float pixelsToSp(Context context, float pixels) {
	    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
	    return pixels/scaledDensity;
	}
	
	
	View.OnClickListener plusListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Each tap adds 2 px while the size is under 64 px. For example, 40 px becomes 42 px.
			if(textView.getTextSize()< 64){
				previousSize = textView.getTextSize();			
				currentSize = previousSize+2;
				textView.setTextSize(currentSize);
				textView.setTextSize(pixelsToSp(getActivity(), currentSize));
			}
		}
	};
	View.OnClickListener minusListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Each tap removes 2 px while the size is over 22 px.
			if(textView.getTextSize() > 22){	
				previousSize = textView.getTextSize();
				currentSize = previousSize-2;
				textView.setTextSize(currentSize);
				textView.setTextSize(pixelsToSp(getActivity(), currentSize));
			}
		}
	};
	/**
	 * The asset copy has to finish before openDataBase, or an empty file is created instead. An IO
	 * error is printed and returns false, so that no text is read from a database without its table.
	 */
	private boolean initDatabase() {
		dbHelper = new  DbHelper(getActivity());
		try {			
			dbHelper.CopyDBFromAsset();
			dbHelper.openDataBase();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.tandav_layout,container,false);	
    	// Must run before loadText, which reads through dbHelper.
    	boolean databaseReady = initDatabase();
		languageView = view.findViewById(R.id.tvLang);
		textView = view.findViewById(R.id.tvBavani);	
		plusButton = view.findViewById(R.id.ivPlus);
		minusButton = view.findViewById(R.id.ivMinus);
		plusButton.setOnClickListener(plusListener);
		minusButton.setOnClickListener(minusListener);
			// Runs after the views are bound, because it writes to them.
			if (databaseReady)
				loadText(lang);
        return view;
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Each onCreateView opens a new helper, so its connections close with the view.
    	dbHelper.close();
    }
}
