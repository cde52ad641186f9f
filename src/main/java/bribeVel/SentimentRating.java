package bribeVel;

public class SentimentRating {
    public double positivity;
    public double negativity;
    public double neutrality;

    public SentimentRating(double positivity, double negativity, double neutrality){
        this.positivity = positivity;
        this.negativity = negativity;
        this.neutrality = neutrality;
    }


    /**
     * Neutrality is subtracted from positivity and negativity.
     * Positivity is positive, negativity is negative
     *
     * @return the renormalized positivity minus the renormalized negativity
     */
    public double getRatingAsDouble(){
        // Example: positivity 0.6, negativity 0.3, neutrality 0.4 gives 0.2 and 0, so the rating
        // is 0.2.
        double posRenorm = Math.max(0,positivity - neutrality);
        double negRenorm = Math.max(0,negativity - neutrality);
        return  posRenorm + -1.0 * negRenorm;
    }
}
