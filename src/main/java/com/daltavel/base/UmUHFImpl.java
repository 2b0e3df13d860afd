package com.daltavel.base;

import android.content.Context;

import com.velmetia.libuhf.NewlandURM500;

/**
 * UM_MODULE: the Newland URM module through the velmetia library's NewlandURM500, which has the same API
 * as GuoXin, so it is driven as GX_MODULE drives GuoXin (settings, tag buffer, filtered reads and writes).
 */
public class UmUHFImpl extends GxUHFImpl {

    public UmUHFImpl(Context context) {
        // GxUHFImpl runs on the Newland driver given here, with the same context.
        super(context, new NewlandURM500(context));
    }
}
