package cn.dalsano.pelnotec.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity that shows the layout getLayout names and then runs init.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        init();
    }

    protected abstract int getLayout();

    protected abstract void init();
}
