/*
 * Binds AbstractSpinerAdapter to String items, passing the context to its constructor.
 */
package ui;

import adapter.AbstractSpinerAdapter;

import android.content.Context;

/**
 * 一个简单的下拉列表项适配器
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
    public NormalSpinerAdapter(Context context) {
        super(context);
    }
}
