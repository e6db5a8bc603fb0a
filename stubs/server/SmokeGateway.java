package server;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * 替身（stand-in）：小区局域网的烟雾报警网关，不是真设备，只在本机收发它的 UDP 包。
 * 包：0-5 包头，6 命令（0x01 报警），7 类型（0x01 请求、0x02 应答），8-27 请求方地址（20 个字符），
 * 28-47 应答方地址，48-53 中心管理器物理地址，54 起数据。
 * 用法：java server.SmokeGateway [应用的地址，默认 127.0.0.1] —— 发一条报警，打印应用的应答与解除回复。
 */
public class SmokeGateway implements Closeable {
	public static final int APP_PORT = 8300;
	private final DatagramSocket socket;

	public SmokeGateway() throws IOException {
		socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
	}

	/** 向应用的 UDP 8300 发一条报警（命令 0x01、请求 0x01），两段地址各 20 个字符 */
	public void sendAlarm(String appHost, String askAddress, String replyAddress) throws IOException {
		byte[] data = new byte[54];
		data[6] = 0x01;
		data[7] = 0x01;
		System.arraycopy(askAddress.getBytes("US-ASCII"), 0, data, 8, 20);
		System.arraycopy(replyAddress.getBytes("US-ASCII"), 0, data, 28, 20);
		socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(appHost), APP_PORT));
	}

	/** 收到的下一个包（应用的应答或解除回复）；timeoutMs 内没有则为 null */
	public byte[] receive(int timeoutMs) throws IOException {
		byte[] buf = new byte[1500];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		socket.setSoTimeout(timeoutMs);
		try {
			socket.receive(packet);
		} catch (SocketTimeoutException e) {
			return null;
		}
		return Arrays.copyOf(buf, packet.getLength());
	}

	@Override
	public void close() {
		socket.close();
	}

	public static void main(String[] args) throws IOException {
		try (SmokeGateway gateway = new SmokeGateway()) {
			gateway.sendAlarm(args.length > 0 ? args[0] : "127.0.0.1", "0010A01020B000000001", "00000000000000000000");
			for (int i = 0; i < 2; i++) {
				byte[] packet = gateway.receive(60000);
				if (packet == null) {
					break;
				}
				System.out.printf("命令 0x%02x 类型 0x%02x 地址 %s / %s%n", packet[6], packet[7],
						new String(packet, 8, 20, "US-ASCII").trim(), new String(packet, 28, 20, "US-ASCII").trim());
			}
		}
	}
}
