/*
 * Room fills only id and quantity; the three @Ignore flags keep their defaults.
 */
package ddu.app.forzahorizon5tracker.data.dao.models

import androidx.room.Ignore

data class OwnModel (
    var id : Int =0,
    @Ignore var owned : Boolean = false,
    var quantity :Int =0,
    @Ignore var favorite : Boolean = false,
    @Ignore var photo: Boolean =false,
)
