/*
 * Inflates the registration form and registers this fragment as the focus listener for the mobile
 * field and as the click listener for the get-code and register buttons, so their events come back
 * through onFocusChange and onClick.
 */
package com.lanledor.yixunapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanledor.yixunapp.R;

public class Register_Fragment extends Fragment implements View.OnClickListener,View.OnFocusChangeListener {


    private EditText username,password,offerman;
    private EditText mobile,mcode;
    private TextView tx_corperation;
    private Button btn_register,btn_get_mcode;
    private LinearLayout  close,back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_register, container , false);
        //Find View by Id

        mobile = (EditText)view.findViewById(R.id.ed_check_mobile);
        mobile.setOnFocusChangeListener(this);
        password = (EditText)view.findViewById(R.id.ed_password);
        mcode = (EditText)view.findViewById(R.id.ed_check_mcode);
        btn_get_mcode = (Button)view.findViewById(R.id.btn_getcheckcode);
        btn_get_mcode.setOnClickListener(this);
        btn_register =(Button)view.findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
        tx_corperation = (TextView)view.findViewById(R.id.tx_register_corperation);
        return view;
    }


    /**
     * Dispatches on the view id. The register button shows a short toast, and other ids fall
     * through without action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
           case R.id.btn_register:
               Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId())
        {
            case R.id.ed_check_mobile:
                break;
            case R.id.ed_password:
                break;
        }
    }

}
