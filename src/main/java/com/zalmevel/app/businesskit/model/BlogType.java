/*
 * Enumerates entry kinds and binds each one to a string resource id for its label; getDescription
 * returns that id rather than the text, and getName returns the declared constant name.
 */
package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.businesskit.R;

public enum BlogType {
    blog(R.string.str_journal),
    create(R.string.create),
    share(R.string.share_seletor),
    comment(R.string.comment),
    finish(R.string.finish_task),
    reopen(R.string.open_finished_task),
    accept(R.string.workflow),
    reject(R.string.return_work_flow),
    draft(R.string.draft),
    activity(R.string.str_dynamic);


    private int description;

    BlogType(int description) {
        this.description = description;
    }

    public int getDescription() {
        return description;
    }

    /**
     * Equal to name(), so renaming a constant changes the value this returns.
     */
    public String getName() {
        return this.name();
    }
}
