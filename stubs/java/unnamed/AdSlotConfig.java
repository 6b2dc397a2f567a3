// Stand-in for the ad SDK's ad slot (see AdSdk).
package unnamed;

public final class AdSlotConfig {
  public final String slotId;
  public final float acceptedWidthDp;
  public final float acceptedHeightDp;
  public final LoadType loadType;

  private AdSlotConfig(Builder builder) {
    slotId = builder.slotId;
    acceptedWidthDp = builder.width;
    acceptedHeightDp = builder.height;
    loadType = builder.loadType;
  }

  public static final class Builder {
    private String slotId;
    private float width;
    private float height;
    private LoadType loadType = LoadType.UNKNOWN;

    public Builder setSlotId(String slotId) {
      this.slotId = slotId;
      return this;
    }

    public Builder setAcceptedSize(float widthDp, float heightDp) {
      this.width = widthDp;
      this.height = heightDp;
      return this;
    }

    public Builder setLoadType(LoadType loadType) {
      this.loadType = loadType;
      return this;
    }

    public AdSlotConfig build() {
      return new AdSlotConfig(this);
    }
  }
}
