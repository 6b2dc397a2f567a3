/*
 * Keeps an offset, floor and ceiling fixed at construction, plus a function, min, max and step
 * values and a counter, which configure sets together. evaluate first resets the counter and then
 * returns the function's result for x. configure must therefore run before evaluate, because
 * function stays null until then.
 */
package unnamed;

public abstract class BoundedFunction
{
  public c38 function;
  public double minValue;
  public double maxValue;
  public double stepValue;
  public i93  counter;
  public final double offset;
  public final double floor;
  public final double ceiling;

  public BoundedFunction(
    double offset,
    double floor,
    double ceiling)
  {
    this.floor = floor;
    this.offset = offset;
    this.ceiling = ceiling;

    counter = new i93();
  }

  public double evaluate(double x)
  {
    reset();
    return this.function.a(x);
  }

  public double getFloor() { return floor; }
  public double getCeiling() { return ceiling; }
  public double getMaxValue() { return maxValue; }
  public double getMinValue() { return minValue; }
  public double getOffset() { return offset; }
  public double getStepValue() { return stepValue; }

  public void reset()
  {
    counter.b();
  }

  public void configure(int maxCount, c38 function, double minValue, double maxValue, double stepValue)
  {
    m84.b(function);

    this.minValue = minValue;
    this.maxValue = maxValue;
    this.stepValue = stepValue;
    this.function = function;

    // The counter is swapped for whatever c(maxCount) returns rather than changed in place, so any
    // code holding the old counter object no longer sees this one.
    counter = counter.c(maxCount);
  }

  public void validateRange(double overallMinV, double overallMaxV)
  {
    d38.a(overallMinV, overallMaxV);
  }
}
