/*
 * Gson deserializer that flattens a JSON array of sponsor categories into one list of Sponsors,
 * one item per entry in each category's "elements" array. Each item takes its category's name,
 * plus the description, image and link of its own element, with an empty string wherever a key is
 * absent. For example, [{"name":"Gold","elements":[a,b]},{"name":"Silver","elements":[c]}] yields
 * three items, and the first two are tagged "Gold".
 */
package org.brirelia.presentation.ui.activities.event.sponsor

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

import java.lang.reflect.Type

import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors

class SponsorDeserializer : JsonDeserializer<List<Sponsors>> {

    /**
     * The root must be a JSON array whose entries are objects that each carry an "elements" array;
     * otherwise a cast or the elements lookup throws.
     */
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ArrayList<Sponsors> {
        val sponsorsList = ArrayList<Sponsors>()
        for (elementOfResponse in json as JsonArray) { // Parse first level of json
            val categoryObject = elementOfResponse as JsonObject
            // A missing "name" key gives "", so sponsors from an unnamed category still appear,
            // but with empty category fields.
            val categoryName =
                if (!categoryObject.isJsonNull && categoryObject.has("name")) (if (categoryObject.get("name").asString != null) categoryObject.get(
                    "name"
                ).asString else "") else ""

            for (elementOfSponsor in categoryObject["elements"].asJsonArray) { //Parse category with logo
                val sponsors = Sponsors()
                // companyName and nameCategory both receive the category name, because no
                // per-sponsor name is read from the element.
                sponsors.companyName = categoryName
                val sponsorObject = elementOfSponsor as JsonObject
                sponsors.nameCategory = categoryName
                val description = if (!sponsorObject.isJsonNull && sponsorObject.has("description")) (if (sponsorObject.get(
                        "description"
                    ).asString != null
                ) sponsorObject.get("description").asString else "") else ""
                sponsors.description = description
                val logoURL = if (!sponsorObject.isJsonNull && sponsorObject.has("image")) (if (sponsorObject.get(
                        "image"
                    ).asString != null
                ) sponsorObject.get("image").asString else "") else ""
                sponsors.image = logoURL
                val link = if (!sponsorObject.isJsonNull && sponsorObject.has("link")) (if (sponsorObject.get(
                        "link"
                    ).asString != null
                ) sponsorObject.get("link").asString else "") else ""
                sponsors.link = link

                // The output keeps input order: all of one category's sponsors, in element order,
                // come before the next category's.
                sponsorsList.add(sponsors)
            }
        }

        return sponsorsList
    }
}
