package com.selnorio.print;

import com.selnorio.utils.AtDebug;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 *  序列化的过程是：调用 serialize() 方法将对象转换成 byte[].<br>
 *  反序列化的过程则是：调用 deserialize() 方法，将 byte[] 还原成一个 Object 对象。<br>
 *  此 Object 对象即为原对象的新实例。
 */
public class SerializationUtil {
  /**
   * 将序列化过的 byte[] 还原成 Object 对象。注意，需要强制转换
   * @param srcs byte[]
   * @return Object
   */
  public static final Object deserialize(byte[] srcs) {
    // Null input returns null. Any failure is logged and also returns null, so callers must check
    // the result.
    Object dest = null;
    try{
      if(srcs != null) {
         ByteArrayInputStream bais = new ByteArrayInputStream(srcs);
         ObjectInputStream ois = new ObjectInputStream(bais);
         dest = ois.readObject();
         ois.close();
      }
    }catch(Throwable e){
      AtDebug.debug(e);
    }
   return dest;
  }

  /**
   * 将 Serializable 对象序列化为 byte[]
   * @param sa Serializable
   * @return byte[]
   */
  public static final byte[] serialize(Object sa) {
    byte[] dest = null;
    if(sa == null)
      return null;
    // A byte[] is returned as it is, without being serialized.
    if(sa instanceof byte[])
      return (byte[])sa;
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream oos = new ObjectOutputStream(baos);
      oos.writeObject(sa);
      oos.flush();
      // The stream is closed before toByteArray, so all buffered bytes are in the result.
      oos.close();
      dest = baos.toByteArray();
    }catch(Throwable e){
      AtDebug.debug(e);
    }
    return dest;
  }

}
