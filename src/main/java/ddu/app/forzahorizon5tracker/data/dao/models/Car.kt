/*
 * Room entity for one row of fh5_cars, pairing catalogue data such as maker, model, class, value
 * and six stat ratings with user-tracking flags and a quantity. Every property has a default, so
 * an empty Car can be built without arguments, and Serializable lets a whole Car be passed where a
 * Serializable is expected.
 */
package ddu.app.forzahorizon5tracker.data.dao.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * The id is not generated, so each row's key comes from the data itself, and insert with REPLACE
 * uses it to decide which row to overwrite; a Car left at the default 0 still uses 0 as a real
 * key.
 */
@Entity(tableName = "fh5_cars")
data class Car(
    @PrimaryKey(autoGenerate = false)
    var id: Int = 0,
    var manufacturer: String = "",
    var model: String = "",
    var rarity: String = "",
    var year: Int = 0,
    var typeUnlock: String = "",
    var pI: String = "",
    var wheel_drive: String = "",
    var value: String = "",
    var speed: Float = 0f,
    var handling: Float = 0f,
    var acceleration: Float = 0f,
    var launch: Float = 0f,
    var breaking: Float = 0f,
    var offroad: Float = 0f,
    var owned: Boolean = false,
    var favorite: Boolean = false,
    var photo: Boolean = false,
    var country: String = "",
    var type: String = "",
    var quantity: Int = 0,
) : Serializable {

    /**
     * Replaces the data-class toString with a labelled form ending in a newline, so concatenated
     * cars print one per line; the numeric stats appear unquoted, while the text fields and the
     * flags are quoted.
     */
    override fun toString(): String {
        return "Car (rarity='" + rarity +
                "', Year=" + year +
                ", Manufacturer='" + manufacturer +
                "', Model='" + model +
                "', Country='" + country +
                "', TypeUnlock='" + typeUnlock +
                "', Type='" + type +
                "', value='" + value +
                "', Speed=" + speed +
                ", Handling=" + handling +
                ", Acceleration=" + acceleration +
                ", Launch=" + launch +
                ", Breaking=" + breaking +
                ", Offroad=" + offroad +
                ", WheelDrive='" + wheel_drive + '\'' +
                ", PI='" + pI + '\'' +
                ", Owned='" + owned + '\'' +
                ", Favorite='" + favorite + '\'' +
                ", Photo='" + photo + '\'' +
                ", Quantity='" + quantity + '\'' +
                ")\n"
    }
}
