/*
 * Robolectric tests of the three quizzes and the result screen. Each test starts a quiz from a
 * hub, answers through the real views, and reads the quiz's static fields (asked name, spoken form
 * or target word) to find the right answer. Screens.idle moves the time forward. After the
 * eleventh answer a quiz finishes and starts ResultRating, with the number of right answers, the
 * category and the quiz name as extras, which assertResult checks. The rating screen itself is
 * built with its frame clock paused.
 */
package com.garvevex.fruitsvegetables;

import static com.garvevex.fruitsvegetables.Screens.hub;
import static com.garvevex.fruitsvegetables.Screens.idle;
import static com.garvevex.fruitsvegetables.Screens.lastSpoken;
import static com.garvevex.fruitsvegetables.Screens.openedController;
import static com.garvevex.fruitsvegetables.Screens.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /** Time from a right answer to the next question's unlock (praise, name again, question), and a margin. */
    private static final long NEXT_QUESTION = 1000 + 1500 + 500 + 200;

    private static <T extends android.app.Activity> T practice(String category, int entry, Class<T> type) {
        return started(category, entry, type).get();
    }

    /** Leaving during the praise, and coming back: the quiz goes on to the next question, which takes answers. */
    @Test
    public void practicesGoOnAfterAPauseDuringThePraise() {
        List<String> praise = Arrays.asList("Excellent", "Very Good", "Superb", "Well Done");
        // Practice1 is the picture quiz, run here on fruits, and Practice2 is the name quiz, run
        // on vegetables, so both kinds of question are checked across a pause.
        ActivityController<Practice1> pictures = started("DisplayFruits", R.id.tvPractice1, Practice1.class);
        idle(500);
        // The asked name is read before answering, because the next question replaces the static
        // field.
        String asked = Practice1.targetName;
        tapRightPicture(pictures.get());
        // Pausing and resuming right after the right answer falls inside the praise delay.
        pictures.pause().resume();
        idle(NEXT_QUESTION);
        // A different question must have been chosen, and a right answer to it must be praised,
        // which shows that the quiz takes answers again after the resume.
        assertNotEquals(asked, Practice1.targetName);
        tapRightPicture(pictures.get());
        assertTrue(praise.contains(lastSpoken()));

        ActivityController<Practice2> names = started("DisplayVegetables", R.id.tvPractice2, Practice2.class);
        idle(500);
        asked = Practice2.correctName;
        tapRightName(names.get());
        names.pause().resume();
        idle(NEXT_QUESTION);
        assertNotEquals(asked, Practice2.correctName);
        tapRightName(names.get());
        assertTrue(praise.contains(lastSpoken()));
    }

    private static <T extends android.app.Activity> ActivityController<T> started(String category, int entry, Class<T> type) {
        TopMainActivity hub = hub(category);
        hub.findViewById(entry).performClick();
        return openedController(hub, type);
    }

    private static void tapRightPicture(Practice1 quiz) {
        int[] pictures = {R.id.ivFirst, R.id.ivSecond, R.id.ivThird, R.id.ivForth};
        // fruitChoices is in the same order as the four picture views, so index i names the fruit
        // shown in pictures[i].
        for (int i = 0; i < 4; i++) {
            if (quiz.fruitChoices.get(i).getName().equals(Practice1.targetName)) {
                quiz.findViewById(pictures[i]).performClick();
            }
        }
    }

    private static void tapRightName(Practice2 quiz) {
        for (int option : new int[] {R.id.tvFirst, R.id.tvSecond, R.id.tvThird, R.id.tvForth}) {
            TextView view = quiz.findViewById(option);
            // Options are matched by the shown text against the static correctName, so exactly the
            // right text view is clicked.
            if (view.getText().toString().equals(Practice2.correctName)) {
                view.performClick();
            }
        }
    }

    private static void assertResult(Intent result, int correct, String category, String practice) {
        assertEquals(ResultRating.class.getName(), result.getComponent().getClassName());
        // The default of -1 makes a missing CORRECT extra fail against any expected count.
        assertEquals(correct, result.getIntExtra("CORRECT", -1));
        assertEquals(category, result.getStringExtra("CLASS"));
        assertEquals(practice, result.getStringExtra("SUBCLASS"));
    }

    @Test
    public void practice1FindThePictureScoresFirstTapsAndEndsInResult() {
        Practice1 quiz = practice("DisplayFruits", R.id.tvPractice1, Practice1.class);
        int[] pictures = {R.id.ivFirst, R.id.ivSecond, R.id.ivThird, R.id.ivForth};
        idle(500);
        // The question is spoken from targetSpeech and shown from targetName, each followed by a
        // question mark.
        assertEquals(Practice1.targetSpeech + "?", lastSpoken());
        assertEquals(Practice1.targetName + "?", ((TextView) quiz.findViewById(R.id.tvQuestion)).getText().toString());

        // There are eleven questions, and only the first gets a wrong tap before the right one;
        // the result reports 10, so a question answered wrong first does not score, even once it
        // is answered right.
        for (int question = 0; question < 11; question++) {
            int right = 0;
            while (!quiz.fruitChoices.get(right).getName().equals(Practice1.targetName)) {
                right++;
            }
            if (question == 0) {
                // (right + 1) % 4 takes the next slot, wrapping from 3 to 0, so it is always a
                // different picture from the right one.
                int wrong = (right + 1) % 4;
                quiz.findViewById(pictures[wrong]).performClick();
                assertEquals("wrong", lastSpoken().toLowerCase());
            }
            // The name is copied now because the right tap and the next question both change
            // targetSpeech.
            String name = Practice1.targetSpeech;
            quiz.findViewById(pictures[right]).performClick();
            // By 1000 ms the praise is over and the name has been said again; the rest of
            // NEXT_QUESTION then unlocks the next question.
            idle(1000);
            assertEquals(name, lastSpoken());
            idle(NEXT_QUESTION - 1000);
        }
        assertTrue(quiz.isFinishing());
        assertResult(shadowOf(quiz).getNextStartedActivity(), 10, "DisplayFruits", "Practice1");
    }

    @Test
    public void practice2FindTheNameEndsInResult() {
        Practice2 quiz = practice("DisplayVegetables", R.id.tvPractice2, Practice2.class);
        idle(500);
        assertEquals(Practice2.questionWord + "?", lastSpoken());

        for (int question = 0; question < 11; question++) {
            tapRightName(quiz);
            // The praise is said right at the tap, and it must be one of the four words.
            assertTrue(Arrays.asList("Excellent", "Very Good", "Superb", "Well Done").contains(lastSpoken()));
            idle(NEXT_QUESTION);
        }
        assertTrue(quiz.isFinishing());
        // There are no wrong taps here, so all 11 answers count.
        assertResult(shadowOf(quiz).getNextStartedActivity(), 11, "DisplayVegetables", "Practice2");
    }

    @Test
    public void practice3SpellingEndsInResultAndRestartReopensIt() {
        Practice3 quiz = practice("DisplayFruits", R.id.tvPractice3, Practice3.class);
        LinearLayout letters = quiz.findViewById(R.id.llLetters);
        TextView answer = quiz.findViewById(R.id.tvImageName);

        for (int word = 0; word < 11; word++) {
            String target = Practice3.targetWord;
            // There is one letter button per character of the target word.
            assertEquals(target.length(), letters.getChildCount());
            if (word == 0) {
                // A wrong letter leaves the answer text empty.
                tapLetterOtherThan(letters, target.charAt(0));
                assertEquals("", answer.getText().toString());
            }
            for (char letter : target.toCharArray()) {
                tapLetter(letters, letter);
            }
            assertEquals(target, answer.getText().toString());
            // A finished word makes the quiz speak targetHint.
            assertEquals(Practice3.targetHint, lastSpoken());
            // Half a second is enough for the next word here, unlike the NEXT_QUESTION wait the
            // other quizzes need.
            idle(500);
        }
        assertTrue(quiz.isFinishing());
        Intent result = shadowOf(quiz).getNextStartedActivity();
        assertResult(result, 11, "DisplayFruits", "Practice3");

        ResultRating rating = rating(result);
        // 11 right answers give 5 chocolates: one per two right answers is 11 / 2 = 5, rounded
        // down, which fills all five slots.
        assertEquals(5, chocolates(rating));
        rating.findViewById(R.id.ivRestart).performClick();
        assertTrue(rating.isFinishing());
        Intent restart = shadowOf(rating).getNextStartedActivity();
        assertEquals(Practice3.class.getName(), restart.getComponent().getClassName());
        // Restart finishes the result screen and reopens the same quiz with the same category.
        assertEquals("DisplayFruits", restart.getStringExtra("CLASS"));
    }

    private static void tapLetter(LinearLayout letters, char letter) {
        for (int i = 0; i < letters.getChildCount(); i++) {
            TextView button = letters.getChildAt(i).findViewById(R.id.button1);
            if (button.getText().toString().equals(String.valueOf(letter))) {
                button.performClick();
                return;
            }
        }
        // Throwing when no button shows the letter makes a word the buttons can't spell fail the
        // test at once.
        throw new AssertionError("no button for " + letter);
    }

    private static void tapLetterOtherThan(LinearLayout letters, char letter) {
        // If every button shows that letter, nothing is tapped and the method returns quietly.
        for (int i = 0; i < letters.getChildCount(); i++) {
            TextView button = letters.getChildAt(i).findViewById(R.id.button1);
            if (!button.getText().toString().equals(String.valueOf(letter))) {
                button.performClick();
                return;
            }
        }
    }

    /**
     * The result screen's chocolates pulse for ever, so frames run only when the test moves the
     * clock, or setup would never go idle.
     */
    private static ResultRating rating(Intent result) {
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(ResultRating.class, result).setup().get();
    }

    private static int chocolates(ResultRating rating) {
        int filled = 0;
        for (int id : new int[] {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5}) {
            ImageView slot = rating.findViewById(id);
            // A slot counts as filled only when its image came from the chocolate drawable; any
            // other image counts as empty.
            if (shadowOf(slot.getDrawable()).getCreatedFromResId() == R.drawable.chocolate) {
                filled++;
            }
        }
        return filled;
    }

    @Test
    public void resultFillsOneChocolatePerTwoRightAndHomeCloses() {
        // 7 right answers give 7 / 2 = 3 chocolates, so the fourth slot stays empty.
        Intent intent = new Intent().putExtra("CORRECT", 7).putExtra("CLASS", "DisplayVegetables").putExtra("SUBCLASS", "Practice2");
        ResultRating rating = rating(intent);
        assertEquals(3, chocolates(rating));
        ImageView empty = rating.findViewById(R.id.iv4);
        assertNotEquals(R.drawable.chocolate, shadowOf(empty.getDrawable()).getCreatedFromResId());

        rating.findViewById(R.id.ivHome).performClick();
        assertTrue(rating.isFinishing());
        // Home only finishes the result screen and starts nothing.
        assertEquals(null, shadowOf(rating).getNextStartedActivity());
    }
}
