/*
 * Builds a counted series of values from a start and a whole-number step. With setPattern, each
 * value is prefix, then the integer start plus a multiple of the step, then suffix. Otherwise the
 * series starts from the base given to setBase. It either adds the step as a long, or, when that
 * base was recognized as a time, adds step seconds and formats each result as a time.
 * createSequence and setStep come before generate, which leaves the values unchanged while step is
 * 0.
 */
package com.galmedex.label.serialize;

import com.galmedex.label.Utils.DeviceUtils;

public class NumberSequence extends SerializeBase {

    public int count;
    public int step;
    private boolean usePattern = false;
    private String prefix = "";
    private double start = 0;
    private String suffix = "";

    public NumberSequence(int type) {
        this.setType(type);
    }

    public void createSequence(int count) {
        this.count = count;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public int computeInterval() {
        // A sequence read back from a template has no step yet; it is derived from its values.
        return this.step != 0 ? this.step : super.computeInterval();
    }

    public void setPattern(String prefix, double start, String suffix) {
        this.prefix = prefix;
        this.start = start;
        this.suffix = suffix;
        usePattern = true;
    }

    public void generate() {
        if (this.step == 0) {
            return;
        }

        this.values.clear();

        if (usePattern) {
            // With prefix "A", start 7.9, suffix "B", step 2 and count 3, this gives A7B, A9B,
            // A11B; the fraction of start is dropped.
            this.values.add(this.prefix + (int)this.start + this.suffix);
            // count 0 or 1 still yields the single first value.
            for (int i = 0; i < count - 1; i++) {
                this.values.add(this.prefix + String.valueOf((int)start + (step * (i + 1))) + this.suffix);
            }
        } else {
            this.values.add(String.valueOf(this.startValue));

            if(!checked) {
                // Long.valueOf throws NumberFormatException for a base that isn't an integer, and
                // nothing here catches it.
                Long baseNum = Long.valueOf(this.startValue);
                // Base "100", step 5 and count 3 give 100, 105, 110.
                for (int i = 0; i < count - 1; i++) {
                    this.values.add(String.valueOf(baseNum + (step * (i + 1))));
                }
            }else {
                Long baseTime = DeviceUtils.parseTime(this.startValue);
                // The step is in seconds; step 60 puts each value one minute after the one before.
                long intervalMills = step * 1000L;
                for (int i = 0; i < count - 1; i++) {
                    long nextTime = baseTime + (intervalMills * (i + 1));
                    this.values.add(DeviceUtils.formatTime(nextTime));
                }
            }
        }
    }

}
