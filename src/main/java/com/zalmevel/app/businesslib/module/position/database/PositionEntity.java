/*
 * Room entity for one position row, keyed by a non-null id, with indexes on id and on parent so
 * children can be looked up by parent id.
 */
package com.zalmevel.app.businesslib.module.position.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
    tableName = "position",
    indices = {
        @Index(value = {"id"}),
        @Index(value = {"parent"}),
    }
)
public class PositionEntity {
    @NonNull
    @PrimaryKey()
    public String id;

    public String name;

    // Holds the parent's id, or "root" when PositionMapper found no parent.
    public String parent;

    public int rank;
}
