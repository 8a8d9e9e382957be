/*
 * Reveals text character by character on a TextField or Label2, after a fixed prefix, across the
 * effect's duration. Each update sets the target's text to the prefix plus the share of fullText
 * matching the elapsed fraction, and the whole text once the duration is reached.
 */
package unnamed;

final class TypewriterText extends Effect {

    private String fullText;
    private String prefix;

    private float charScale = 0.0F;


    public TypewriterText(String fullText, String prefix, int duration) {
        this.fullText = fullText;
        this.prefix = prefix;
        this.charScale = this.duration = duration;
        // Holds 1/duration for the reveal fraction; a duration of 0 keeps it 0, which avoids the
        // division.
        if (charScale != 0.0F) charScale = 1.0F / this.duration;
    }

   @Override
    public final void update(Node2 target, long deltaTime) {

        // The first update, or one after completion, restarts from elapsed 0 instead of adding
        // deltaTime.
        if (done || !running) {
            running = true;
            done = false;
            elapsed = 0;
        } else
            elapsed += deltaTime;

        if (elapsed < duration) {
            // reveal the text proportionally to the elapsed time
            int characters = (int) (elapsed * charScale * fullText.length());

            if (target instanceof TextField)
                ((TextField) target).setText(new StringBuffer().append(prefix).append(fullText.substring(0, characters)).toString());
            else if (target instanceof Label2)
                ((Label2) target).setText(new StringBuffer().append(prefix).append(fullText.substring(0, characters)).toString());
        } else {
            if (target instanceof TextField)
                ((TextField) target).setText(new StringBuffer().append(prefix).append(fullText).toString());
            else if (target instanceof Label2)
                ((Label2) target).setText(new StringBuffer().append(prefix).append(fullText).toString());
        }
        super.update(target, deltaTime);
    }
}
