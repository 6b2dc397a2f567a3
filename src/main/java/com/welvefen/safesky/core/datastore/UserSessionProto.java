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

import unnamed.UserType;

public final class UserSessionProto extends GeneratedMessageLite<UserSessionProto, UserSessionProto.UserSessionBuilder>
    implements MessageLiteOrBuilder {
  public static final int TOKEN_FIELD_NUMBER = 1;
  public static final int USERTYPE_FIELD_NUMBER = 2;
  private static final UserSessionProto DEFAULT_INSTANCE = new UserSessionProto();
  private static volatile Parser<UserSessionProto> PARSER = null;
  private String token_;
  private int userType_;

  static {
    GeneratedMessageLite.registerDefaultInstance(UserSessionProto.class, DEFAULT_INSTANCE);
  }

  private UserSessionProto() {
    this.token_ = "";
    this.userType_ = 0;
  }

  public static UserSessionProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static void assignToken(UserSessionProto userSessionProto, String token) {
    userSessionProto.setToken(token);
  }

  public static void assignUserType(UserSessionProto userSessionProto, UserType userType) {
    userSessionProto.setUserType(userType);
  }

  public static UserSessionProto getDefault() {
    return DEFAULT_INSTANCE;
  }

  public static UserSessionProto.UserSessionBuilder newBuilder() {
    return (UserSessionBuilder)DEFAULT_INSTANCE.createBuilder();
  }

  public static Parser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  private void setToken(String value) {
    if (value == null) {
      throw new NullPointerException();
    } else {
      this.token_ = value;
    }
  }

  private void clearToken() {
    this.token_ = getDefaultInstance().getToken();
  }

  public String getToken() {
    return this.token_;
  }

  public ByteString getTokenBytes() {
    return ByteString.copyFromUtf8(this.token_);
  }

  private void setTokenBytes(ByteString value) {
    AbstractMessageLite.checkByteStringIsUtf8(value);
    this.token_ = value.toStringUtf8();
  }

  private void setUserTypeValue(int value) {
    this.userType_ = value;
  }

  public int getUserTypeValue() {
    return this.userType_;
  }

  public UserType getUserType() {
    UserType result = UserType.forNumber(this.userType_);
    return result == null ? UserType.UNRECOGNIZED : result;
  }

  private void setUserType(UserType value) {
    this.userType_ = value.getNumber();
  }

  private void clearUserType() {
    this.userType_ = 0;
  }

  public static UserSessionProto.UserSessionBuilder newBuilder(UserSessionProto prototype) {
    return (UserSessionBuilder)DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static UserSessionProto parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
    return (UserSessionProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static UserSessionProto parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (UserSessionProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static UserSessionProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (UserSessionProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static UserSessionProto parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (UserSessionProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static UserSessionProto parseFrom(ByteString data) throws InvalidProtocolBufferException {
    return (UserSessionProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }

  public static UserSessionProto parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (UserSessionProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }

  public static UserSessionProto parseFrom(InputStream input) throws InvalidProtocolBufferException {
    return (UserSessionProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static UserSessionProto parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (UserSessionProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static UserSessionProto parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
    return (UserSessionProto)parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }

  public static UserSessionProto parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (UserSessionProto)parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static UserSessionProto parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
    return (UserSessionProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }

  public static UserSessionProto parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return (UserSessionProto)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  @Override
  public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE:
        return new UserSessionProto();
      case NEW_BUILDER:
        return new UserSessionProto.UserSessionBuilder();
      case BUILD_MESSAGE_INFO:
        Object[] objects = new Object[]{"token_", "userType_"};
        String info = "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\f";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case GET_PARSER:
        Parser<UserSessionProto> parser = PARSER;
        if (parser == null) {
          synchronized(UserSessionProto.class) {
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

  public static final class UserSessionBuilder extends GeneratedMessageLite.Builder<UserSessionProto, UserSessionProto.UserSessionBuilder> implements MessageLiteOrBuilder {
    public UserSessionBuilder() {
      super(UserSessionProto.getDefault());
    }

    public UserSessionProto.UserSessionBuilder setToken(String value) {
      this.copyOnWrite();
      UserSessionProto.assignToken((UserSessionProto)this.instance, value);
      return this;
    }

    public UserSessionProto.UserSessionBuilder setUserType(UserType value) {
      this.copyOnWrite();
      UserSessionProto.assignUserType((UserSessionProto)this.instance, value);
      return this;
    }
  }
}
