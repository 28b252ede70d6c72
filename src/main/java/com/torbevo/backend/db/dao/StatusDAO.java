package com.torbevo.backend.db.dao;

import android.content.Context;

public class StatusDAO extends AFBaseDAO {

    private StatusDAO(Context context) {
        super(context);
    }

    public static StatusDAO getInstance(Context context) {
        return new StatusDAO(context);
    }
}
