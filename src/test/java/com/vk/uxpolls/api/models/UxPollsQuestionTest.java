/*
 * Checks that a Gson instance built with UxPollsQuestion's own Serializer and Deserializer reads
 * the polymorphic server JSON into one subclass per "type" value, each with its own extra fields,
 * and writes it back with the same wire type. A question list is read, one element and then the
 * whole list are written back, and equality after re-reading shows nothing is lost. Separate tests
 * cover an unknown type failing the read, checkbox questions keeping a null variant list apart
 * from an empty one through a Parcel, and a missing optional field staying absent when written
 * back.
 */
package com.vk.uxpolls.api.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UxPollsQuestionTest {

    /**
     * Both adapters are registered for the base class only. An exact-type registration does not
     * match subclasses, so each toJson call below names UxPollsQuestion.class to make Gson use the
     * Serializer instead of reflecting over the runtime subclass.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(UxPollsQuestion.class, new UxPollsQuestion.Serializer())
            .registerTypeAdapter(UxPollsQuestion.class, new UxPollsQuestion.Deserializer())
            .create();

    @Test
    public void pollQuestionsReadFromServerJsonAndWriteBack() {
        String json = "["
                + "{\"id\":1,\"statement\":\"Rate the app\",\"type\":\"star_rating\",\"rating_max\":5},"
                + "{\"id\":2,\"statement\":\"Pick one\",\"type\":\"selection\",\"variants\":[{\"index\":0,\"text\":\"Yes\"},{\"index\":1,\"text\":\"No\"}]},"
                + "{\"id\":3,\"statement\":\"Tell us\",\"type\":\"open\",\"open_answer_placeholder\":\"Your answer\"},"
                + "{\"id\":4,\"statement\":\"Grade\",\"type\":\"grade\",\"grade_min\":1,\"grade_max\":10}"
                + "]";
        // The anonymous TypeToken subclass keeps the List<UxPollsQuestion> element type at
        // runtime, so Gson passes every element through the registered Deserializer.
        List<UxPollsQuestion> questions = gson.fromJson(json, new TypeToken<List<UxPollsQuestion>>() { }.getType());

        // Each expected object repeats the Type enum next to its subclass, so equality checks both
        // the chosen class and the stored type.
        assertEquals(new UxPollsQuestion.UxPollsQuestionTypeStarRating(1, "Rate the app", UxPollsQuestion.Type.STAR_RATING, 5), questions.get(0));
        assertEquals(new UxPollsQuestion.UxPollsQuestionTypeSelection(2, "Pick one", UxPollsQuestion.Type.SELECTION,
                Arrays.asList(new UxPollsQuestionVariant(0, "Yes"), new UxPollsQuestionVariant(1, "No"))), questions.get(1));
        assertEquals(new UxPollsQuestion.UxPollsQuestionTypeOpen(3, "Tell us", UxPollsQuestion.Type.OPEN, "Your answer"), questions.get(2));
        // The grade JSON gives only grade_min and grade_max, so the two other grade arguments come
        // back null.
        assertEquals(new UxPollsQuestion.UxPollsQuestionTypeGrade(4, "Grade", UxPollsQuestion.Type.GRADE, 1, null, 10, null), questions.get(3));

        // Written back, each question keeps its own fields and its wire type.
        JsonObject selection = JsonParser.parseString(gson.toJson(questions.get(1), UxPollsQuestion.class)).getAsJsonObject();
        // The written object still carries its "type" key, which is what lets the Deserializer
        // choose the subclass again on the next read.
        assertEquals("selection", selection.get("type").getAsString());
        assertEquals("No", selection.getAsJsonArray("variants").get(1).getAsJsonObject().get("text").getAsString());
        // The whole list is written with the same List<UxPollsQuestion> token, so each element
        // goes through the Serializer. Re-reading the result must give a list equal to the first
        // one.
        List<UxPollsQuestion> again = gson.fromJson(gson.toJson(questions, new TypeToken<List<UxPollsQuestion>>() { }.getType()),
                new TypeToken<List<UxPollsQuestion>>() { }.getType());
        assertEquals(questions, again);
    }

    @Test
    public void unknownQuestionTypeFailsTheWholeRead() {
        // Gson hands the deserializer's IllegalStateException on wrapped in a JsonSyntaxException.
        com.google.gson.JsonParseException e = assertThrows(com.google.gson.JsonParseException.class, () ->
                gson.fromJson("{\"id\":1,\"statement\":\"x\",\"type\":\"slider\"}", UxPollsQuestion.class));
        // Only the class of the cause is checked, not its message.
        assertTrue(e.getCause() instanceof IllegalStateException);
    }

    @Test
    public void checkboxesKeepNullAndEmptyVariantListsApartThroughParcel() {
        UxPollsQuestion.UxPollsQuestionTypeCheckboxes empty = new UxPollsQuestion.UxPollsQuestionTypeCheckboxes(
                7, "Which", UxPollsQuestion.Type.CHECKBOXES, Arrays.<UxPollsQuestionVariant>asList());
        UxPollsQuestion.UxPollsQuestionTypeCheckboxes none = new UxPollsQuestion.UxPollsQuestionTypeCheckboxes(
                7, "Which", UxPollsQuestion.Type.CHECKBOXES, null);

        UxPollsQuestion.UxPollsQuestionTypeCheckboxes emptyBack = parcel(empty);
        UxPollsQuestion.UxPollsQuestionTypeCheckboxes noneBack = parcel(none);
        assertEquals(empty, emptyBack);
        assertEquals(none, noneBack);
        // Both round trips match their source, yet the two results differ. This means
        // writeToParcel must encode a null list differently from a zero-length one.
        assertTrue(!emptyBack.equals(noneBack));
    }

    @Test
    public void starRatingWithoutMaximumStaysWithoutIt() {
        UxPollsQuestion q = gson.fromJson("{\"id\":5,\"statement\":\"Stars\",\"type\":\"star_rating\"}", UxPollsQuestion.class);
        JsonObject back = JsonParser.parseString(gson.toJson(q, UxPollsQuestion.class)).getAsJsonObject();
        // JsonObject.get returns Java null only when the key is missing, since an explicit JSON
        // null comes back as a JsonNull object. So this shows that rating_max is left out rather
        // than written as null.
        assertNull(back.get("rating_max"));
        assertEquals(5, back.get("id").getAsInt());
    }

    /**
     * Writes the question, rewinds to position 0 and reads a new instance through CREATOR. The
     * finally block recycles the parcel even if reading throws.
     */
    private static UxPollsQuestion.UxPollsQuestionTypeCheckboxes parcel(UxPollsQuestion.UxPollsQuestionTypeCheckboxes q) {
        Parcel p = Parcel.obtain();
        try {
            q.writeToParcel(p, 0);
            p.setDataPosition(0);
            return UxPollsQuestion.UxPollsQuestionTypeCheckboxes.CREATOR.createFromParcel(p);
        } finally {
            p.recycle();
        }
    }
}
