package com.welvefen.safesky.core.datastore;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;

import unnamed.Gender;
import unnamed.PricingPlan;

public final class UserProfileProto extends GeneratedMessageLite<UserProfileProto, UserProfileProto.UserProfileBuilder>
    implements MessageLiteOrBuilder {
  public static final int NICKNAME_FIELD_NUMBER = 1;
  public static final int GENDER_FIELD_NUMBER = 2;
  public static final int BIRTHDAY_FIELD_NUMBER = 3;
  public static final int REGION_FIELD_NUMBER = 4;
  public static final int AVATARURL_FIELD_NUMBER = 5;
  public static final int AVATARID_FIELD_NUMBER = 6;
  public static final int PHONENUMBER_FIELD_NUMBER = 7;
  public static final int PRICINGPLAN_FIELD_NUMBER = 8;
  private static final UserProfileProto DEFAULT_INSTANCE = new UserProfileProto();
  private static volatile Parser<UserProfileProto> PARSER = null;
  private int pricingPlan_;
  private String avatarUrl_;
  private String avatarId_;
  private String phoneNumber_;
  private String nickname_;
  private String birthday_;
  private String region_;
  private int gender_;

  static {
    GeneratedMessageLite.registerDefaultInstance(UserProfileProto.class, DEFAULT_INSTANCE);
  }

  private UserProfileProto() {
    this.nickname_ = "";
    this.gender_ = 0;
    this.birthday_ = "";
    this.region_ = "";
    this.avatarUrl_ = "";
    this.avatarId_ = "";
    this.phoneNumber_ = "";
    this.pricingPlan_ = 0;
  }

  public static UserProfileProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static UserProfileProto getDefault() {
    return DEFAULT_INSTANCE;
  }

  public static UserProfileProto.UserProfileBuilder newBuilder() {
    return (UserProfileBuilder)DEFAULT_INSTANCE.createBuilder();
  }

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  private void setNickname(String value) {
    if (value == null) {
      throw new NullPointerException();
    } else {
      this.nickname_ = value;
    }
  }

  private void clearNickname() {
    this.nickname_ = getDefaultInstance().getNickname();
  }

  public String getNickname() {
    return this.nickname_;
  }

  public ByteString getNicknameBytes() {
    return ByteString.copyFromUtf8(this.nickname_);
  }

  private void setNicknameBytes(ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
    this.nickname_ = value.toStringUtf8();
  }

  private void setGenderValue(int value) {
    this.gender_ = value;
  }

  public int getGenderValue() {
    return this.gender_;
  }

  public Gender getGender() {
    Gender result = Gender.forNumber(this.gender_);
    return result == null ? Gender.UNRECOGNIZED : result;
  }

  private void setGender(Gender value) {
    this.gender_ = value.getNumber();
  }

  private void clearGender() {
    this.gender_ = 0;
  }

  private void setBirthday(String value) {
    if (value == null) {
      throw new NullPointerException();
    } else {
      this.birthday_ = value;
    }
  }

  private void clearBirthday() {
    this.birthday_ = getDefaultInstance().getBirthday();
  }

  public String getBirthday() {
    return this.birthday_;
  }

  public ByteString getBirthdayBytes() {
    return ByteString.copyFromUtf8(this.birthday_);
  }

  private void setBirthdayBytes(ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
    this.birthday_ = value.toStringUtf8();
  }

  private void setRegion(String value) {
    if (value == null) {
      throw new NullPointerException();
    } else {
      this.region_ = value;
    }
  }

  private void clearRegion() {
    this.region_ = getDefaultInstance().getRegion();
  }

  public String getRegion() {
    return this.region_;
  }

  public ByteString getRegionBytes() {
    return ByteString.copyFromUtf8(this.region_);
  }

  private void setRegionBytes(ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
    this.region_ = value.toStringUtf8();
  }

  private void setAvatarUrl(String value) {
    if (value == null) {
      throw new NullPointerException();
    } else {
      this.avatarUrl_ = value;
    }
  }

  private void clearAvatarUrl() {
    this.avatarUrl_ = getDefaultInstance().getAvatarUrl();
  }

  public String getAvatarUrl() {
    return this.avatarUrl_;
  }

  public ByteString getAvatarUrlBytes() {
    return ByteString.copyFromUtf8(this.avatarUrl_);
  }

  private void setAvatarUrlBytes(ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
    this.avatarUrl_ = value.toStringUtf8();
  }

  private void setAvatarId(String value) {
    if (value == null) {
      throw new NullPointerException();
    } else {
      this.avatarId_ = value;
    }
  }

  private void clearAvatarId() {
    this.avatarId_ = getDefaultInstance().getAvatarId();
  }

  public String getAvatarId() {
    return this.avatarId_;
  }

  public ByteString getAvatarIdBytes() {
    return ByteString.copyFromUtf8(this.avatarId_);
  }

  private void setAvatarIdBytes(ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
    this.avatarId_ = value.toStringUtf8();
  }

  private void setPhoneNumber(String value) {
    if (value == null) {
      throw new NullPointerException();
    } else {
      this.phoneNumber_ = value;
    }
  }

  private void clearPhoneNumber() {
    this.phoneNumber_ = getDefaultInstance().getPhoneNumber();
  }

  public String getPhoneNumber() {
    return this.phoneNumber_;
  }

  public ByteString getPhoneNumberBytes() {
    return ByteString.copyFromUtf8(this.phoneNumber_);
  }

  private void setPhoneNumberBytes(ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
    this.phoneNumber_ = value.toStringUtf8();
  }

  private void setPricingPlanValue(int value) {
    this.pricingPlan_ = value;
  }

  public int getPricingPlanValue() {
    return this.pricingPlan_;
  }

  public PricingPlan getPricingPlan() {
    PricingPlan result = PricingPlan.forNumber(this.pricingPlan_);
    return result == null ? PricingPlan.UNRECOGNIZED : result;
  }

  private void setPricingPlan(PricingPlan value) {
    this.pricingPlan_ = value.getNumber();
  }

  private void clearPricingPlan() {
    this.pricingPlan_ = 0;
  }

  public static UserProfileProto.UserProfileBuilder newBuilder(UserProfileProto prototype) {
    return (UserProfileBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static UserProfileProto parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
    return (UserProfileProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static UserProfileProto parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (UserProfileProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static UserProfileProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (UserProfileProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static UserProfileProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (UserProfileProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static UserProfileProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
    return (UserProfileProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static UserProfileProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (UserProfileProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static UserProfileProto parseFrom(InputStream input) throws InvalidProtocolBufferException {
    return (UserProfileProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static UserProfileProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (UserProfileProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static UserProfileProto parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
    return (UserProfileProto)parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static UserProfileProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (UserProfileProto)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static UserProfileProto parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
    return (UserProfileProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static UserProfileProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (UserProfileProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  @Override
  public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new UserProfileProto();
      case NEW_BUILDER:
        return new UserProfileProto.UserProfileBuilder();
      case BUILD_MESSAGE_INFO:
        Object[] objects = new Object[]{"nickname_", "gender_", "birthday_", "region_", "avatarUrl_", "avatarId_", "phoneNumber_", "pricingPlan_"};
        String info = "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u0208\u0002\f\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\f";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser<UserProfileProto> parser = PARSER;
        if (parser == null) {
          synchronized(UserProfileProto.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }

        return parser;
      case GET_MEMOIZED_IS_INITIALIZED:
        return (byte)1;
      case SET_MEMOIZED_IS_INITIALIZED:
        return null;
      default:
        throw new UnsupportedOperationException();
    }
  }

  public static final class UserProfileBuilder extends GeneratedMessageLite.Builder<UserProfileProto, UserProfileProto.UserProfileBuilder> implements MessageLiteOrBuilder {
    public UserProfileBuilder() {
      super(UserProfileProto.getDefault());
    }
  }
}
